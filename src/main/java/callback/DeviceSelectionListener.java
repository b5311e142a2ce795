package callback;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valnenor.devicescreen.view.activity.Q6WBleConnectionActivity;

import logging.Logger;

/**
 * The BLE connection screen's device list selection: a selected device enables connect. It also
 * hears the answer to the Bluetooth enable request; the next resume checks the adapter again.
 */
public final class DeviceSelectionListener implements ActivityResultCallback<ActivityResult> {
    public final Activity activity;

    public DeviceSelectionListener(Activity activity) {
        this.activity = activity;
    }

    public void onDeviceSelected(BluetoothDevice device) {
        ((TextView) ((Q6WBleConnectionActivity) activity).binding.btnConnect).setEnabled(device != null);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Logger.getInstance().info("Bluetooth enable result : " + result.getResultCode());
    }
}

/*
 * Routes Bluetooth broadcasts to one of two screens, picked by the kind given at construction.
 * Kind 2 follows bond-state changes for the connection screen's pending device. Once bonded, the
 * receiver stops the scan and connects through the factory singleton. Once unbonded, it clears the
 * pending state, re-enables the connect button and shows a failure toast. Kind 3 follows the
 * adapter state for the config screen's controller: it marks the GATT released when the adapter
 * goes off and resumes the controller when it comes back on. Any other kind or action is ignored.
 */
package receiver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.view.activity.Q6WBleConnectionActivity;
import com.valnenor.devicescreen.view.activity.Q6WConfigActivity;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import device.DeviceController;

/**
 * Kind 2: the BLE connection screen's bond state; a bonded pending device is connected, a failed
 * bond is rolled back. Kind 3: the Q6W screen follows the adapter going off and on.
 */
public final class BluetoothStateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Activity activity;

    public BluetoothStateReceiver(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The activity is cast according to kind, so a kind 2 receiver must be built with the BLE
        // connection screen and a kind 3 receiver with the config screen, or the cast throws
        // ClassCastException.
        if (kind == 2 && BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            onBondState((Q6WBleConnectionActivity) activity, intent);
        } else if (kind == 3 && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            DeviceController controller = ((Q6WConfigActivity) activity).controller;
            // A missing state extra reads as ERROR, which matches neither branch below, so nothing
            // happens.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (controller == null) {
                return;
            }
            if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                // The null check means that TURNING_OFF followed by OFF keeps the device
                // remembered on the first broadcast rather than replacing it on the second.
                if (controller.lastBleDevice == null) {
                    controller.lastBleDevice = UgBleFactory.getInstance().getBleDevice();
                }
                controller.gattReleased = true;
            } else if (state == BluetoothAdapter.STATE_ON && !controller.isStopped) {
                controller.resume();
            }
        }
    }

    private static void onBondState(Q6WBleConnectionActivity screen, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        BluetoothDevice pending = screen.pendingDevice;
        // Devices are matched by MAC address; broadcasts about other devices, or arriving when
        // nothing is pending, are dropped.
        if (device == null || pending == null || !device.getAddress().equals(pending.getAddress())) {
            return;
        }
        // A missing extra reads as BOND_NONE and is handled as a failed bond; BOND_BONDING matches
        // neither branch and leaves the pending device in place.
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        if (state == BluetoothDevice.BOND_BONDED) {
            screen.bondingInProgress = false;
            screen.pendingDevice = null;
            // The connecting flag is set before connect because
            // BleScanCallback.tabletConnectTypeCallback ignores results while it is false.
            screen.connecting = true;
            UgBleFactory.getInstance().stopScanAbout();
            UgBleFactory.getInstance().connect(screen, device, screen.scanCallback);
        } else if (state == BluetoothDevice.BOND_NONE) {
            screen.bondingInProgress = false;
            screen.pendingDevice = null;
            ((TextView) screen.binding.btnConnect).setEnabled(true);
            Toast.makeText(screen, R.string.ble_connect_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

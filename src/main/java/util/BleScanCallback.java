/*
 * Acts as the BLE connection screen's scan listener and also as its tablet callback, reaching the
 * screen through the public activity field, which may be null. A found device is added to the
 * screen's adapter on the UI thread, unless an entry with the same address is already there. The
 * end of a scan clears the scanning flag. A connect result counts only while the screen's
 * connecting flag is set: type 0 opens the connection with "ble", and any other type re-enables
 * the connect button and shows a failure toast. The pen callbacks do nothing.
 */
package util;

import android.bluetooth.BluetoothDevice;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.view.activity.Q6WBleConnectionActivity;

import adapter.DeviceListAdapter;
import app.device.input.AbstractTabletCallback;
import component.AppComponent;
import listener.BleScanListener;

/**
 * The BLE connection screen's scan listener and tablet callback: found devices are listed once,
 * and a ready connection opens the Q6W configuration over "ble".
 */
public final class BleScanCallback extends AbstractTabletCallback implements BleScanListener {
    public Q6WBleConnectionActivity activity;

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        // The field is read once into a local, so the posted lambda works on the screen captured
        // now even if the field changes later.
        Q6WBleConnectionActivity screen = activity;
        if (screen == null) {
            return;
        }
        screen.runOnUiThread(() -> {
            DeviceListAdapter adapter = screen.deviceAdapter;
            // The duplicate check runs on the UI thread, where the list is also changed. Two quick
            // results for one address therefore run one after the other, and the second sees the
            // first.
            for (Object known : adapter.devices) {
                if (((BluetoothDevice) known).getAddress().equals(device.getAddress())) {
                    return;
                }
            }
            adapter.devices.add(device);
            // Only the newly appended row, at the last index, is announced to the list.
            adapter.notifyItemInserted(adapter.devices.size() - 1);
        });
    }

    @Override
    public void onScanStopped() {
        Q6WBleConnectionActivity screen = activity;
        if (screen != null) {
            screen.scanning = false;
        }
    }

    @Override
    public void tabletConnectTypeCallback(int type) {
        Q6WBleConnectionActivity screen = activity;
        // Results arriving while no connect was started (connecting false) are ignored; the bond
        // receiver sets the flag just before it connects.
        if (screen == null || !screen.connecting) {
            return;
        }
        screen.runOnUiThread(() -> {
            screen.connecting = false;
            if (type == 0) {
                AppComponent.startConnection(screen, "ble");
            } else {
                ((TextView) screen.binding.btnConnect).setEnabled(true);
                Toast.makeText(screen, R.string.ble_connect_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void handlePointData(byte tabletStates, int penX, int penY, int pressure, int angle, short invert) {
    }

    @Override
    public void handleCompactPointData(byte status, int penX, int penY, short pressure) {
    }

    @Override
    public void handleMaxAttributes(int screenX, int screenY, int pressure) {
    }
}

package listener;

import android.bluetooth.BluetoothDevice;

/**
 * The one BLE scan listener: the scan starts (onRefresh), finds devices, and stops when its time is
 * up or it is stopped.
 */
public interface BleScanListener {
    default void onRefresh() {
    }

    default void onDeviceFound(BluetoothDevice device, int rssi) {
    }

    default void onScanStopped() {
    }
}

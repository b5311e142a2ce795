/*
 * Holds the GATT link to a single device. connect first closes any earlier link and then opens a
 * new one, and close tears the link down and clears the connected flag. Code in this class only
 * ever sets connected to false; the GATT callback passed to connect decides when it becomes true,
 * and getConnectedDevice answers from that flag. isConnected does not use this state at all and
 * asks the system instead.
 */
package connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * The GATT connection to one tablet.
 */
public final class ConnectionManager {
    /**
     * close keeps this reference, so getConnectedDevice relies on the connected flag rather than
     * on this field being null.
     */
    public BluetoothDevice bluetoothDevice;
    public BluetoothGatt gatt;
    public boolean connected;

    /**
     * Connects with the application context, so no screen is held by the connection.
     */
    public synchronized void connect(Context context, BluetoothDevice device, BluetoothGattCallback callback) {
        // Closing first means a second connect never leaves the earlier GATT open next to the new
        // one.
        close();
        bluetoothDevice = device;
        // autoConnect false makes one direct attempt, and TRANSPORT_LE forces the LE transport on
        // dual-mode devices.
        gatt = device.connectGatt(context.getApplicationContext(), false, callback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * The tablet, while its services are ready; null otherwise.
     */
    public synchronized BluetoothDevice getConnectedDevice() {
        return connected ? bluetoothDevice : null;
    }

    public synchronized void close() {
        connected = false;
        // gatt is set to null after closing, so a repeated close does nothing to the GATT.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Checks the system's list of GATT-connected devices, so it can be true for a device this
     * manager never connected; the address must match exactly, including letter case.
     */
    public static boolean isConnected(Context context, String address) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        for (BluetoothDevice device : manager.getConnectedDevices(BluetoothProfile.GATT)) {
            if (device.getAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }
}

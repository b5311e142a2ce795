package sender;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Writes command frames to the tablet's characteristic. The frames follow the USB ones: 02 B2,
 * then a type byte.
 *
 * Tablet to app (notifications):
 *   02 B2 01 state xL xH yL yH pL pH   pen point (little endian)
 *   02 B2 02 percent charging          battery
 *   02 B2 03 state key                 hard key
 *   02 B2 04 xL xH yL yH pL pH         max attributes
 *   02 B2 22 00 slot ctrl shift alt code   a shortcut key's setting (as over USB)
 * App to tablet:
 *   02 B2 23 01 x y                    screen command
 *   02 B2 24 00                        ask for the max attributes
 *   02 B2 22 00 slot / 02 B2 22 01 ... read / set a shortcut key, 02 B2 20 01 r ... rotation (as over USB)
 */
public final class DeviceDataSender {
    /**
     * The tablet's serial-like service: commands are written to WRITE, frames arrive on NOTIFY.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final byte HEAD = 0x02;
    public static final byte HEAD2 = (byte) 0xB2;
    public static final byte TYPE_PEN = 0x01;
    public static final byte TYPE_BATTERY = 0x02;
    public static final byte TYPE_KEY = 0x03;
    public static final byte TYPE_MAX = 0x04;
    public static final byte TYPE_SHORTCUT = 0x22;
    public static final byte TYPE_SCREEN = 0x23;
    public static final byte TYPE_MAX_REQUEST = 0x24;

    /**
     * The last battery level reported, -1 before any.
     */
    public int batteryState = -1;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;

    public synchronized void attach(BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic) {
        this.gatt = gatt;
        this.writeCharacteristic = writeCharacteristic;
    }

    public synchronized void reset() {
        gatt = null;
        writeCharacteristic = null;
        batteryState = -1;
    }

    public boolean isBatteryReady(int batteryState) {
        return batteryState >= 0;
    }

    /**
     * True when the frame went out to the tablet.
     */
    @SuppressWarnings("deprecation")
    public synchronized boolean write(byte[] command) {
        if (gatt == null || writeCharacteristic == null || command == null) {
            return false;
        }
        try {
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            writeCharacteristic.setValue(command);
            return gatt.writeCharacteristic(writeCharacteristic);
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean sendScreen(int x, int y) {
        return write(new byte[]{HEAD, HEAD2, TYPE_SCREEN, 0x01, (byte) x, (byte) y});
    }

    public boolean sendMax() {
        return write(new byte[]{HEAD, HEAD2, TYPE_MAX_REQUEST, 0x00});
    }
}

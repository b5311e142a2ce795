/*
 * Drives the tablet link through its GATT callback. A connected state starts service discovery.
 * Discovery attaches the write characteristic to dataSender, sets the manager's connected flag and
 * turns on notifications; the connection is reported once the descriptor write is done, or at once
 * if none is pending. A dropped link clears the flag, resets the sender and is reported. Each
 * notification goes to onFrame, which checks the two header bytes and hands the frame to
 * dataCallback, batteryCallback or a DataListener according to its type byte.
 */
package presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;

import com.ugee.pentabletinterfacelibrary.ITabletDataCallback;
import com.valnenor.hwugbluetoothsdk.BluetoothOpenReceiver;
import com.valnenor.hwugbluetoothsdk.impl.IGetBatteryCallbackSeparatelyImpl;

import app.usb.core.DataListener;
import connection.ConnectionManager;
import listener.BleScanListener;
import logging.Logger;
import sender.DeviceDataSender;

import java.lang.ref.WeakReference;

/**
 * Scans, connects to the tablet, enables its notifications and hands what it sends to the data
 * callback: connection type 0 once ready, 3 when the link drops, 4 when the device lacks the
 * tablet service.
 */
public final class BluetoothPresenter extends BluetoothPresenterBase {
    /**
     * Static, so every presenter in the process shares a single receiver registration for this
     * application context.
     */
    private static Context receiverContext;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Services can only be discovered once the link is up, and the characteristics below
            // exist only after onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The flag is cleared and the sender reset before type 3 goes out, so the callback
                // already sees the link as down.
                connectionManager.connected = false;
                dataSender.reset();
                connectType(3);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(DeviceDataSender.SERVICE_UUID);
            BluetoothGattCharacteristic write = service != null ? service.getCharacteristic(DeviceDataSender.WRITE_UUID) : null;
            // A missing service and a service without the write characteristic both end here; then
            // the sender stays unattached and connected stays false.
            if (write == null) {
                connectType(4);
                return;
            }
            // The sender is attached before connected is set, in that order.
            dataSender.attach(gatt, write);
            connectionManager.connected = true;
            BluetoothGattCharacteristic notify = service.getCharacteristic(DeviceDataSender.NOTIFY_UUID);
            boolean configPending = false;
            // Without a notify characteristic or its config descriptor, no frames arrive, yet the
            // link is still reported as type 0 below.
            if (notify != null) {
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor config = notify.getDescriptor(DeviceDataSender.CLIENT_CONFIG_UUID);
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // writeDescriptor returns false when the write could not be started; then no
                    // onDescriptorWrite follows, so type 0 is reported right here.
                    configPending = gatt.writeDescriptor(config);
                }
            }
            // GATT takes one operation at a time: while the descriptor write is pending, the
            // connection is reported from onDescriptorWrite, so the first command can go out.
            if (!configPending) {
                connectType(0);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Type 0 is reported whatever the status, so a failed notification write still counts
            // as connected.
            connectType(0);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The form of Android 13 and later, which passes the value directly.
            onFrame(value);
        }

        /**
         * Android 6 to 12 call this form only.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Reads the value off the characteristic instead.
            onFrame(characteristic.getValue());
        }
    };

    public void startScan(Context context, BleScanListener listener, long millis) {
        registerReceiver(context);
        scanController.startScan(context, listener, millis);
    }

    public void connect(Context context, BluetoothDevice device, ITabletDataCallback callback) {
        registerReceiver(context);
        // The callback and device are stored before connectGatt, so the first state change already
        // finds them.
        dataCallback = callback;
        deviceReference = new WeakReference<>(device);
        // The reset keeps the sender from staying attached to the old GATT while the new link is
        // set up.
        dataSender.reset();
        connectionManager.connect(context, device, gattCallback);
    }

    public void disconnect() {
        // dataCallback is left in place; only the link and the sender's state are cleared.
        connectionManager.close();
        dataSender.reset();
    }

    public boolean isDeviceConnected(Context context, String address) {
        // Asks the system rather than this presenter's manager.
        return ConnectionManager.isConnected(context, address);
    }

    public boolean sendScreen(int x, int y) {
        return dataSender.sendScreen(x, y);
    }

    public void setCallback(ITabletDataCallback callback) {
        // Changes only where frames go; the link itself is left as it is.
        dataCallback = callback;
    }

    public void setBatteryCallback(IGetBatteryCallbackSeparatelyImpl callback) {
        batteryCallback = callback;
    }

    /**
     * Dispatches one notification frame (layout in DeviceDataSender).
     */
    public void onFrame(byte[] frame) {
        // Read once into a local, so a concurrent setCallback cannot swap it between the null
        // check and the call.
        ITabletDataCallback callback = dataCallback;
        // Frames shorter than 4 bytes, or with other header bytes, are dropped without logging; 4
        // bytes cover the header, the type and the byte at index 3 that every branch reads.
        if (frame == null || frame.length < 4 || frame[0] != DeviceDataSender.HEAD || frame[1] != DeviceDataSender.HEAD2) {
            return;
        }
        switch (frame[2]) {
            case DeviceDataSender.TYPE_PEN:
                if (callback != null && frame.length >= 10) {
                    // frame[3] is the status byte, then x, y and pressure are 16-bit words at 4, 6
                    // and 8; bytes 0x34 0x12 at index 4 give x = 0x1234 = 4660. The cast to short
                    // turns a pressure above 32767 negative.
                    callback.pointDataCallback(frame[3], word(frame, 4), word(frame, 6), (short) word(frame, 8));
                }
                break;
            case DeviceDataSender.TYPE_BATTERY:
                int percent = frame[3] & 0xFF;
                // percent is unsigned, but charging is read signed, so 0xFF gives -1; a frame of
                // only 4 bytes gives 0.
                int charging = frame.length > 4 ? frame[4] : 0;
                // The level is stored even when no callback is set.
                dataSender.batteryState = percent;
                if (callback != null) {
                    callback.tabletBatteryLevelCallback(percent, charging);
                }
                IGetBatteryCallbackSeparatelyImpl battery = batteryCallback;
                if (battery != null) {
                    battery.onBattery(percent, charging);
                }
                break;
            case DeviceDataSender.TYPE_KEY:
                if (callback != null && frame.length >= 5) {
                    // frame[4], read unsigned, is passed as both key arguments.
                    callback.hardKeyDataCallback(frame[3], frame[4] & 0xFF, frame[4] & 0xFF);
                }
                break;
            case DeviceDataSender.TYPE_MAX:
                if (callback != null && frame.length >= 9) {
                    // x, y and pressure are words at 3, 5 and 7; the type constant itself is
                    // passed as the first argument and 0 as the fourth.
                    callback.tabletMaxAttrCallback(DeviceDataSender.TYPE_MAX, word(frame, 3), word(frame, 5), 0, word(frame, 7));
                }
                break;
            case DeviceDataSender.TYPE_SHORTCUT:
                // A key setting read back from the tablet, for a callback that reads them over USB too.
                if (callback instanceof DataListener) {
                    ((DataListener) callback).onShortcutKeyData(frame);
                }
                break;
            default:
                // Any other type byte is only logged, so the frame is dropped.
                Logger.getInstance().debug("unknown frame type : " + frame[2]);
        }
    }

    private void connectType(int type) {
        ITabletDataCallback callback = dataCallback;
        if (callback != null) {
            callback.tabletConnectTypeCallback(type);
        }
    }

    private static int word(byte[] frame, int at) {
        // Little-endian, unsigned 16-bit: the masks stop sign extension, so 0xFF 0xFF gives 65535,
        // not -1. It reads index at + 1, so the caller has to check the length first.
        return (frame[at] & 0xFF) | (frame[at + 1] & 0xFF) << 8;
    }

    /**
     * BluetoothOpenReceiver follows the adapter from the first scan or connect on.
     */
    private static synchronized void registerReceiver(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity: the application context stays the same object for the process, so
        // the receiver is registered once. synchronized stops two first calls from both
        // registering.
        if (receiverContext != appContext) {
            appContext.registerReceiver(new BluetoothOpenReceiver(), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverContext = appContext;
        }
    }
}

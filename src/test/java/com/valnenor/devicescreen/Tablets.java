package com.valnenor.devicescreen;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import app.usb.device.UsbCommandSender;
import shortcut.keys.ShortcutKeyAdapter;
import sender.DeviceDataSender;

/**
 * Stand-in tablets for the tests: a USB one on Robolectric's USB shadows that answers the key
 * frames as the tablet does, and a BLE one on the Bluetooth shadows.
 */
final class Tablets {

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static UsbDevice usbDevice(int productId, String productName) {
        UsbEndpoint out = new UsbEndpoint(0x01, 3, 64, 1);
        UsbEndpoint in = new UsbEndpoint(0x81, 3, 64, 1);
        UsbInterface usbInterface = new UsbInterface(0, 0, "tablet", 3, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{out, in});
        UsbConfiguration configuration = new UsbConfiguration(1, "tablet", 0, 100);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x28BD, productId, 0, 0, 0, "vendor", productName, "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    static UsbDevice attach(int productId, String productName, boolean permission) {
        UsbDevice device = usbDevice(productId, productName);
        UsbManager manager = (UsbManager) app().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    /**
     * Answers each query frame (02 B2 22 00 slot) with the slot's setting and keeps every frame the
     * app wrote; a set frame (02 B2 22 01 slot ...) changes the slot.
     */
    static final class UsbTablet extends Thread {
        final Map<Integer, byte[]> keys = new ConcurrentHashMap<>();
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        final UsbDeviceConnection connection;

        UsbTablet(UsbDeviceConnection connection) {
            this.connection = connection;
            setDaemon(true);
        }

        /** Slot setting: ctrl, shift, alt, code. */
        UsbTablet key(int slot, int ctrl, int shift, int alt, int code) {
            keys.put(slot, new byte[]{(byte) ctrl, (byte) shift, (byte) alt, (byte) code});
            return this;
        }

        /** The tablet on the connection the app opened last; start() makes it answer. */
        static UsbTablet opened() {
            return new UsbTablet(UsbCommandSender.InstanceHolder.instance.worker.usbConnection);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    byte[] frame = new byte[9];
                    new DataInputStream(shadowOf(connection).getOutgoingDataStream()).readFully(frame);
                    frames.add(frame);
                    if (frame[2] == 0x22 && frame[3] == 1) {
                        keys.put((int) frame[4], Arrays.copyOfRange(frame, 5, 9));
                    } else if (frame[2] == 0x22 && frame[3] == 0) {
                        byte[] key = keys.getOrDefault((int) frame[4], new byte[4]);
                        // One packet of the in endpoint's size, as the device sends it.
                        byte[] packet = Arrays.copyOf(new byte[]{0x02, (byte) 0xB2, 0x22, 0x00, frame[4],
                                key[0], key[1], key[2], key[3]}, 64);
                        shadowOf(connection).writeIncomingData(packet);
                    }
                }
            } catch (Exception ended) {
                // the test is over
            }
        }
    }

    /**
     * Robolectric's connection opens a new data stream on every claimInterface; the app claims its
     * interface before each write, as a device allows, so here a claimed interface keeps its stream.
     */
    @Implements(UsbDeviceConnection.class)
    public static class ClaimOnceConnection extends ShadowUsbDeviceConnection {
        private boolean claimed;

        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
            if (!claimed) {
                claimed = true;
                return super.claimInterface(usbInterface, force);
            }
            return true;
        }
    }

    /**
     * A GATT whose descriptor write stays pending until the test completes it, refusing other writes
     * meanwhile, as Android's does: one operation at a time.
     */
    @Implements(BluetoothGatt.class)
    public static class PendingDescriptorGatt extends ShadowBluetoothGatt {
        private BluetoothGattDescriptor pending;

        @Implementation
        @Override
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            pending = descriptor;
            return true;
        }

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            return pending == null && super.writeCharacteristic(characteristic);
        }

        static void complete(BluetoothGatt gatt) {
            PendingDescriptorGatt shadow = Shadow.extract(gatt);
            BluetoothGattDescriptor descriptor = shadow.pending;
            shadow.pending = null;
            shadow.getGattCallback().onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds, for work that comes from other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the key grid's cell of that label. */
    static void tapKey(RecyclerView grid, String label) {
        int position = Arrays.asList(grid.getResources().getStringArray(R.array.keyNameList)).indexOf(label);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ((ShortcutKeyAdapter.KeyViewHolder) grid.findViewHolderForAdapterPosition(position)).keyBackground.performClick();
    }

    static BluetoothDevice bleDevice(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The tablet's service: commands to WRITE, notifications on NOTIFY. */
    static BluetoothGattService tabletService() {
        BluetoothGattService service = new BluetoothGattService(DeviceDataSender.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(DeviceDataSender.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(DeviceDataSender.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(DeviceDataSender.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return service;
    }

    /** Completes the connection the app opened to the device: the link comes up, the service is found. */
    static BluetoothGatt acceptConnection(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).addDiscoverableService(tabletService());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    /** The tablet sends a frame as a notification. */
    static void notify(BluetoothGatt gatt, byte... frame) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCharacteristic notify = gatt.getService(DeviceDataSender.SERVICE_UUID).getCharacteristic(DeviceDataSender.NOTIFY_UUID);
        shadow.getGattCallback().onCharacteristicChanged(gatt, notify, frame);
    }

    static byte[] frame(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    static List<String> texts(List<byte[]> frames) {
        List<String> out = new ArrayList<>();
        for (byte[] f : frames) {
            out.add(Arrays.toString(f));
        }
        return out;
    }
}

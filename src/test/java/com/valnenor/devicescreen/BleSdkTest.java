/*
 * Robolectric tests that drive the BLE factory singleton against shadowed Bluetooth: scanning,
 * connecting, writing commands, decoding notifications, adapter state changes and closing. The
 * Tablets helper builds devices and frames and accepts a connection, returning the shadow GATT
 * link. connect wraps that helper and sends events to a Recorder, which turns each callback into a
 * string so a test can compare one ordered list. The factory is captured once per test instance,
 * and several tests then check that closing or the adapter going off replaces the singleton.
 */
package com.valnenor.devicescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.valnenor.hwugbluetoothsdk.BluetoothOpenReceiver;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.device.input.AbstractTabletCallback;
import listener.BleScanListener;
import sender.DeviceDataSender;

@RunWith(RobolectricTestRunner.class)
public class BleSdkTest {

    /** Records what the SDK reports. */
    static final class Recorder extends AbstractTabletCallback {
        /**
         * One string per recorded callback, in the order they arrived; "connect 0" comes first
         * whenever a test connects.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void tabletConnectTypeCallback(int type) {
            events.add("connect " + type);
        }

        @Override
        public void tabletBatteryLevelCallback(int battery, int batteryStatus) {
            events.add("battery " + battery + " " + batteryStatus);
        }

        @Override
        public void handlePointData(byte tabletStates, int penX, int penY, int pressure, int angle, short invert) {
        }

        @Override
        public void handleCompactPointData(byte status, int penX, int penY, short pressure) {
            // The status byte is printed as a signed decimal, so 0x11 shows as "pen 17 ...".
            events.add("pen " + status + " " + penX + " " + penY + " " + pressure);
        }

        @Override
        public void handleMaxAttributes(int screenX, int screenY, int pressure) {
        }
    }

    /**
     * JUnit creates a new instance for each test, so this holds whatever singleton is current when
     * the test starts. Tests that release it compare it against getInstance afterwards.
     */
    private final UgBleFactory factory = UgBleFactory.getInstance();

    private BluetoothGatt connect(Recorder recorder) {
        BluetoothDevice device = Tablets.bleDevice("00:11:22:33:44:55", "Q8W-1");
        factory.connect(Tablets.app(), device, recorder);
        // The GATT link is returned so a test can read what was written and inject notifications.
        return Tablets.acceptConnection(device);
    }

    @Test
    public void aScanReportsTheDeviceOnceAndEndsAfterItsTime() {
        BluetoothDevice device = Tablets.bleDevice("00:11:22:33:44:66", "Q8W-2");
        List<String> heard = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A result queued on the shadow scanner before the scan starts is delivered once it
        // starts, here at -40.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -40, 0L));
        factory.startScanAndTime(Tablets.app(), new BleScanListener() {
            @Override
            public void onRefresh() {
                heard.add("start");
            }

            @Override
            public void onDeviceFound(BluetoothDevice found, int rssi) {
                heard.add(found.getName() + " " + rssi);
            }

            @Override
            public void onScanStopped() {
                heard.add("end");
            }
        }, 3000L);
        // The same device arrives again at -41 through the registered callback and is dropped as a
        // repeat, so only the -40 entry is heard.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(1, new ScanResult(device, null, -41, 1L));
        assertEquals(List.of("start", "Q8W-2 -40"), heard);

        // Advancing the main looper by 3000 ms runs the scan timeout; the scan then reports its
        // end and unregisters its callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("start", "Q8W-2 -40", "end"), heard);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void connectingReportsTheConnectedState() {
        Recorder recorder = new Recorder();
        connect(recorder);
        // Type 0 is what a successful connect reports, and it is the only event.
        assertEquals(List.of("connect 0"), recorder.events);
        assertTrue(factory.isConnectAll());
    }

    @Test
    public void commandsGoOutOnTheTabletCharacteristic() {
        BluetoothGatt gatt = connect(new Recorder());
        // A raw frame is written unchanged; the shadow keeps the most recently written bytes.
        assertTrue(factory.sendBleCommand(new byte[]{0x02, (byte) 0xB2, 0x20, 0x01, 0x02, 0, 0, 0, 0}));
        assertArrayEquals(new byte[]{0x02, (byte) 0xB2, 0x20, 0x01, 0x02, 0, 0, 0, 0}, shadowOf(gatt).getLatestWrittenBytes());

        // 16 and 9 become the last two bytes after 0x23 0x01, which is the screen frame that
        // sendScreen builds.
        assertTrue(factory.sendScreenCommand(16, 9));
        assertArrayEquals(new byte[]{0x02, (byte) 0xB2, 0x23, 0x01, 16, 9}, shadowOf(gatt).getLatestWrittenBytes());

        factory.sendMaxData();
        assertArrayEquals(new byte[]{0x02, (byte) 0xB2, 0x24, 0x00}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void notificationsReachThePenAndBatteryCallbacks() {
        Recorder recorder = new Recorder();
        BluetoothGatt gatt = connect(recorder);
        // Pen frame, little endian: state 0x11 = 17, x 0x34 0x12 = 0x1234 = 4660, y 0x78 0x56 =
        // 0x5678 = 22136, pressure 0x00 0x02 = 0x0200 = 512.
        Tablets.notify(gatt, Tablets.frame(0x02, 0xB2, 0x01, 0x11, 0x34, 0x12, 0x78, 0x56, 0x00, 0x02));
        // Below Android 13 the frame comes in the characteristic.
        BluetoothGattCharacteristic notify = gatt.getService(DeviceDataSender.SERVICE_UUID).getCharacteristic(DeviceDataSender.NOTIFY_UUID);
        // The battery frame with 80 and 1 is delivered through the older onCharacteristicChanged
        // form, which reads the value from the characteristic, and is recorded as "battery 80 1".
        notify.setValue(Tablets.frame(0x02, 0xB2, 0x02, 80, 1));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        // This frame starts with 0x05 instead of 0x02 and produces no event, so the list ends with
        // the battery entry.
        Tablets.notify(gatt, Tablets.frame(0x05, 0xB2, 0x02, 10, 0));
        assertEquals(List.of("connect 0", "pen 17 4660 22136 512", "battery 80 1"), recorder.events);
        assertTrue(factory.getBatteryCallback());
    }

    @Test
    public void theFiveArgumentPointFormPassesItsPressure() {
        Recorder recorder = new Recorder();
        // The five-argument point form reaches handleCompactPointData with pressure 700 cast to
        // short.
        recorder.pointDataCallback((byte) 0x11, 100, 200, 700, (short) 1);
        assertEquals(List.of("pen 17 100 200 700"), recorder.events);
    }

    @Test
    public void theAdapterGoingOffReleasesTheFactoryAndComingOnEnablesIt() {
        connect(new Recorder());
        Tablets.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // The broadcast is only delivered when the main looper is idled; after it, the enabled
        // flag is false and a new singleton exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BluetoothOpenReceiver.bluetoothEnabled);
        assertNotSame(factory, UgBleFactory.getInstance());

        Tablets.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // STATE_ON sets the enabled flag again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BluetoothOpenReceiver.bluetoothEnabled);
    }

    @Test
    public void closingReleasesTheFactoryAndTheLink() {
        Recorder recorder = new Recorder();
        BluetoothGatt gatt = connect(recorder);
        factory.closeBleDevice();
        // Closing shuts the GATT link and replaces the singleton. The new instance has no link, so
        // writing a command returns false.
        assertTrue(shadowOf(gatt).isClosed());
        assertNotSame(factory, UgBleFactory.getInstance());
        assertEquals(false, UgBleFactory.getInstance().sendBleCommand(new byte[]{1}));
    }

    @Test
    public void disconnectingClosesTheLinkWithoutAnError() {
        BluetoothGatt gatt = connect(new Recorder());
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Standard error is captured during disConnect and restored in finally, so later tests get
        // the real stream even if the call throws.
        System.setErr(new PrintStream(errors));
        try {
            factory.disConnect();
        } finally {
            System.setErr(err);
        }
        assertTrue(shadowOf(gatt).isClosed());
        // Nothing was printed to standard error while disconnecting.
        assertEquals("", errors.toString());
    }
}

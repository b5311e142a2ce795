/*
 * Drives the main input screen through its two ways of reaching a tablet. Over Bluetooth it pushes
 * hand-made scan results into the registered LE scan callback and picks the device from the
 * dialog. It then checks the status text, and that destroying the screen closes the GATT link.
 * Over USB it sends attach, permission and detach broadcasts and checks which object the shared
 * UsbMonitor instance holds as its pending or active callback.
 */
package com.valnenor.devicescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.valnenor.devicescreen.view.activity.MainInputDeviceActivity;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.state.BleState;
import app.usb.monitor.UsbMonitor;

@RunWith(RobolectricTestRunner.class)
public class MainInputTest {

    /**
     * The first test turns the duplicate-scan option on through the same getInstance() object, so
     * it is switched back off after each test.
     */
    @After
    public void noDuplicates() {
        UgBleFactory.getInstance().openScanTurnOnDuplicate(false);
    }

    @Test
    public void aQ8wFoundByTheScanIsListedOnceAndPickingItConnectsUntilTheScreenCloses() {
        BluetoothDevice q8w = Tablets.bleDevice("00:11:22:33:44:07", "Q8W-7");
        BluetoothDevice other = Tablets.bleDevice("00:11:22:33:44:08", "Mouse");
        BluetoothDevice nameless = Tablets.bleDevice("00:11:22:33:44:09", null);
        shadowOf(Tablets.app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<MainInputDeviceActivity> screen = Robolectric.buildActivity(MainInputDeviceActivity.class).setup();
        MainInputDeviceActivity activity = screen.get();
        // Duplicates are allowed so the scanner can report the same tablet twice, which lets the
        // test check that the dialog lists it once.
        UgBleFactory.getInstance().openScanTurnOnDuplicate(true);
        activity.findViewById(R.id.btn_scan).performClick();

        // The callback the scan button registered is taken from the shadow scanner, and results
        // are pushed into it directly.
        ScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Of these four results only the named Q8W should survive. The nameless device and the one
        // named Mouse are dropped, and the second Q8W report, with another signal strength and
        // timestamp, is merged into the first.
        scan.onScanResult(1, new ScanResult(nameless, null, -40, 0L));
        scan.onScanResult(1, new ScanResult(q8w, null, -40, 0L));
        scan.onScanResult(1, new ScanResult(other, null, -40, 0L));
        scan.onScanResult(1, new ScanResult(q8w, null, -41, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(q8w), activity.deviceDialog.devices);
        assertEquals(1, activity.deviceDialog.names.size());

        activity.deviceDialog.list.performItemClick(null, 0, 0);
        BluetoothGatt gatt = Tablets.acceptConnection(q8w);
        // The connected status is the main_input_status format filled with 0.
        String connected = activity.getString(R.string.main_input_status, 0);
        assertEquals(connected, activity.tvConnectStatus.getText().toString());
        assertFalse(activity.deviceDialog.isShowing());

        // An earlier USB tablet was unplugged; a new search keeps the Bluetooth tablet's status.
        BleState.connected = true;
        activity.findViewById(R.id.btn_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(connected, activity.tvConnectStatus.getText().toString());

        // Lifecycle calls run in order; the GATT returned by acceptConnection must be closed by
        // the end.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void aTabletPluggedInLaterIsAskedForThenReadyAndUnpluggingItSaysNotConnected() {
        // Clears any callback left by an earlier test, so the assertSame below can pass only if
        // this screen's attach handling registered its presenter.
        UsbMonitor.InstanceHolder.instance.pendingCallback = null;
        // Drops any Bluetooth link so the status text depends on the USB tablet alone.
        UgBleFactory.getInstance().closeBleDevice();
        MainInputDeviceActivity activity = Robolectric.buildActivity(MainInputDeviceActivity.class).setup().get();
        UsbDevice device = Tablets.attach(10497, "Q6W", false);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.presenter, UsbMonitor.InstanceHolder.instance.pendingCallback);

        UsbManager manager = (UsbManager) activity.getSystemService(android.content.Context.USB_SERVICE);
        // Permission is granted on the shadow manager before the broadcast reporting the grant.
        // After that broadcast the presenter is expected on reporter.callback instead of
        // pendingCallback.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        activity.sendBroadcast(new Intent(UsbMonitor.ACTION_USB_PERMISSION).setPackage(activity.getPackageName())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.presenter, UsbMonitor.InstanceHolder.instance.reporter.callback);
        assertEquals(activity.getString(R.string.main_input_ready), activity.tvConnectStatus.getText().toString());

        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();
        // Just after detaching, the status shows the format with -4. After 500 ms more on the main
        // looper it changes to the idle text, so a delayed reset is queued on detach.
        assertEquals(activity.getString(R.string.main_input_status, -4), activity.tvConnectStatus.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(activity.getString(R.string.main_input_idle), activity.tvConnectStatus.getText().toString());
    }
}

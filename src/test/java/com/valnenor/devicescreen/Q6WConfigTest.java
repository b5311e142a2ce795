/*
 * Exercises the Q6W configuration screen over both links, chosen by the connection_type extra.
 * Over USB a simulated tablet answers key queries and records the frames it receives. Over
 * Bluetooth the test reads the GATT's last written bytes and feeds notification frames back. It
 * checks that key labels follow the tablet's answers and that rotation is kept only when its send
 * succeeds. It also checks that stop and resume close and reopen the link, and that the tab
 * headers swap panels.
 */
package com.valnenor.devicescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valnenor.devicescreen.view.activity.Q6WConfigActivity;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.usb.monitor.UsbMonitor;
import util.BleScanCallback;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Tablets.ClaimOnceConnection.class)
public class Q6WConfigTest {

    /**
     * Idling after setup lets work posted to the main looper during start-up run before the caller
     * inspects the screen.
     */
    private static Q6WConfigActivity open(String connectionType) {
        Intent intent = new Intent(Tablets.app(), Q6WConfigActivity.class).putExtra("connection_type", connectionType);
        Q6WConfigActivity activity = Robolectric.buildActivity(Q6WConfigActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void overUsbTheLabelsComeFromTheTabletAndRotationIsSentAndStored() throws Exception {
        UsbMonitor.InstanceHolder.instance.pendingCallback = null;
        Tablets.attach(10497, "Q6W", true);
        Q6WConfigActivity activity = open("usb");
        // Each key(...) call gives slot, Ctrl, Shift, Alt and key code. For example, slot 4 with
        // Ctrl and Shift set and code 0x09 should come back labelled Ctrl+Shift+F.
        Tablets.UsbTablet tablet = Tablets.UsbTablet.opened().key(1, 1, 0, 0, 0x04).key(2, 0, 1, 0, 0x16)
                .key(3, 0, 0, 1, 0x07).key(4, 1, 1, 0, 0x09).key(5, 0, 0, 0, 0x0A).key(6, 1, 0, 1, 0x0B);
        tablet.start();
        // Slot 6's label is the one awaited; the other five are then checked as already set.
        Tablets.await(() -> "Ctrl+Alt+H".equals(activity.binding.btnKey06.getText().toString()));
        assertEquals("Ctrl+A", activity.binding.btnKey01.getText().toString());
        assertEquals("Shift+S", activity.binding.btnKey02.getText().toString());
        assertEquals("Alt+D", activity.binding.btnKey03.getText().toString());
        assertEquals("Ctrl+Shift+F", activity.binding.btnKey04.getText().toString());
        assertEquals("G", activity.binding.btnKey05.getText().toString());

        activity.binding.btnRotate90.performClick();
        // Frames are matched by the Arrays.toString text that Tablets.texts gives. The rotate-90
        // frame carries 0x02 in its fifth byte, and the stored rotation becomes 2.
        String rotation = Arrays.toString(new byte[]{0x02, (byte) 0xB2, 0x20, 0x01, 0x02, 0, 0, 0, 0});
        Tablets.await(() -> Tablets.texts(tablet.frames).contains(rotation));
        assertTrue(Tablets.texts(tablet.frames).contains(rotation));
        assertEquals(2, activity.controller.getPreferences().getInt("rotation", 0));
        assertEquals(View.VISIBLE, activity.binding.tvAndroid14Hint.getVisibility());
    }

    @Test
    public void aFailedSendRestoresThePreviousRotation() {
        // With no Bluetooth device open, the rotation write over "ble" fails.
        UgBleFactory.getInstance().closeBleDevice();
        Q6WConfigActivity activity = open("ble");
        activity.binding.btnRotate90.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getInt falls back to 0, so reading 1 shows the activity wrote 1, not the 2 a successful
        // rotate-90 stores. The Android 14 hint stays hidden.
        assertEquals(1, activity.controller.getPreferences().getInt("rotation", 0));
        assertEquals(View.GONE, activity.binding.tvAndroid14Hint.getVisibility());
    }

    @Test
    public void overBleAKeyIsReadAndACombinationIsWrittenAndLabelsItsKey() {
        BluetoothDevice device = Tablets.bleDevice("00:11:22:33:44:31", "Q6W-BLE");
        UgBleFactory.getInstance().connect(Tablets.app(), device, new BleScanCallback());
        BluetoothGatt gatt = Tablets.acceptConnection(device);
        Q6WConfigActivity activity = open("ble");
        // Opening the screen queries slot 1 at once, with fourth byte 0x00, fifth byte 0x01 and
        // the last four bytes zero.
        assertArrayEquals(new byte[]{0x02, (byte) 0xB2, 0x22, 0x00, 0x01, 0, 0, 0, 0}, shadowOf(gatt).getLatestWrittenBytes());
        // The answer gives slot 1 Ctrl and code 0x04, which labels the first button Ctrl+A.
        Tablets.notify(gatt, Tablets.frame(0x02, 0xB2, 0x22, 0x00, 0x01, 1, 0, 0, 0x04));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ctrl+A", activity.binding.btnKey01.getText().toString());

        activity.binding.btnKey03.performClick();
        Tablets.tapKey(activity.binding.recycleGridView, "Alt");
        Tablets.tapKey(activity.binding.recycleGridView, "F");
        Tablets.tapKey(activity.binding.recycleGridView, "OK");
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing Alt and F for key 3 writes a frame with fourth byte 0x01 instead of the query's
        // 0x00. It also carries slot 0x03, only the Alt byte set, and code 0x09.
        assertArrayEquals(new byte[]{0x02, (byte) 0xB2, 0x22, 0x01, 0x03, 0, 0, 1, 0x09}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("Alt+F", activity.binding.btnKey03.getText().toString());
    }

    @Test
    @Config(shadows = Tablets.PendingDescriptorGatt.class)
    public void stoppingReleasesTheLinkAndResumingConnectsAgain() {
        BluetoothDevice device = Tablets.bleDevice("00:11:22:33:44:32", "Q6W-BLE");
        UgBleFactory.getInstance().connect(Tablets.app(), device, new BleScanCallback());
        BluetoothGatt gatt = Tablets.acceptConnection(device);
        // complete() is called on the first link before the screen opens, so its start-up query is
        // not held back the way the one on the second link is below.
        Tablets.PendingDescriptorGatt.complete(gatt);
        ActivityController<Q6WConfigActivity> screen = Robolectric.buildActivity(Q6WConfigActivity.class,
                new Intent(Tablets.app(), Q6WConfigActivity.class).putExtra("connection_type", "ble")).setup();
        // Stopping must close the GATT but keep the device in lastBleDevice, so the same device is
        // connected again on resume.
        screen.pause().stop();
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals(device, screen.get().controller.lastBleDevice);

        screen.restart().start().resume();
        BluetoothGatt again = Tablets.acceptConnection(device);
        // The first key query waits until the tablet's notifications are switched on.
        assertNull(shadowOf(again).getLatestWrittenBytes());
        Tablets.PendingDescriptorGatt.complete(again);
        assertArrayEquals(new byte[]{0x02, (byte) 0xB2, 0x22, 0x00, 0x01, 0, 0, 0, 0}, shadowOf(again).getLatestWrittenBytes());
    }

    @Test
    public void theMapTabShowsTheMapPanel() {
        // "usb" is used here without attaching any tablet; only the tab panels are checked.
        Q6WConfigActivity activity = open("usb");
        activity.binding.tvTabMap.performClick();
        assertEquals(View.VISIBLE, activity.binding.panelMap.getVisibility());
        assertEquals(View.GONE, activity.binding.panelShortcut.getVisibility());
        activity.binding.tvTabShortcut.performClick();
        assertEquals(View.VISIBLE, activity.binding.panelShortcut.getVisibility());
    }
}

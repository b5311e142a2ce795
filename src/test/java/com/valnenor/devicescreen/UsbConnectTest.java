package com.valnenor.devicescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.valnenor.devicescreen.view.activity.ChooseDeviceActivity;
import com.valnenor.devicescreen.view.activity.ConnectDeviceActivity;
import com.valnenor.devicescreen.view.activity.ShortcutKeysSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.usb.monitor.UsbMonitor;
import usb.UsbCallback;

@RunWith(RobolectricTestRunner.class)
public class UsbConnectTest {
    private ActivityController<ConnectDeviceActivity> controller;

    @Before
    public void reset() {
        // The monitor is one instance shared by all tests, so a callback that an earlier test left
        // pending is cleared before each test.
        UsbMonitor.InstanceHolder.instance.pendingCallback = null;
    }

    @After
    public void stopPolling() {
        if (controller != null) {
            // Only tests that called open() set controller; cancelling the poll timer stops it
            // from firing after the test has ended.
            controller.get().pollTimer.cancel();
        }
    }

    private ConnectDeviceActivity open() {
        // setup() runs create, start and resume, and idling the main looper then runs whatever
        // those steps posted before the test checks the result.
        controller = Robolectric.buildActivity(ConnectDeviceActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String next(ConnectDeviceActivity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities and give null once none are left.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void supportedTabletWithPermissionOpensTheShortcutScreen() {
        // Product id 10497 with permission already granted: opening the screen alone must start
        // the shortcut screen and finish this one.
        Tablets.attach(10497, "Q6W", true);
        ConnectDeviceActivity activity = open();
        assertEquals(ShortcutKeysSettingActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherProductIdLeavesTheScreenOpen() {
        Tablets.attach(1234, "Other", true);
        // Starts at 1, so the assertion can tell a reported status apart from the untouched value.
        int[] status = {1};
        ConnectDeviceActivity activity = open();
        UsbMonitor.InstanceHolder.instance.register(activity, new UsbCallback() {
            @Override
            public void onDeviceStatus(int s) {
                status[0] = s;
            }

            @Override
            public void onUsbManagerInfo(String usbManagerStr) {
            }

            @Override
            public void onUsbException(Exception e) {
            }

            @Override
            public void onUsbDeviceInfo(String usbDeviceStr) {
            }
        });
        // Nothing idles the looper after register, so register itself must deliver this status to
        // the callback.
        assertEquals(-9, status[0]);
        assertNull(next(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutPermissionNothingOpensUntilItIsGranted() {
        UsbDevice device = Tablets.attach(10497, "Q6W", false);
        ConnectDeviceActivity activity = open();
        // Without permission, tapping the connect option must not start any activity.
        activity.binding.relativeConnectQ6.performClick();
        assertNull(next(activity));

        UsbManager manager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // Permission is granted in the shadow manager first, so the check that follows the
        // broadcast sees it; setPackage aims the intent at this app, and the idle below delivers
        // it.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        activity.sendBroadcast(new Intent(UsbMonitor.ACTION_USB_PERMISSION).setPackage(activity.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShortcutKeysSettingActivity.class.getName(), next(activity));
    }

    @Test
    public void backTextReturnsToTheChooser() {
        ConnectDeviceActivity activity = open();
        // The back text must return to the chooser and close this screen.
        activity.binding.tvConnectBack.performClick();
        assertEquals(ChooseDeviceActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the app's entry screen under Robolectric. The package's launch intent must resolve to the
 * device chooser. Tapping each of its two cards must start a different screen and set the static
 * DeviceTypeUtil.deviceType field to the matching tablet type.
 */
package com.valnenor.devicescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pentablet.usb.base.DeviceTypeUtil;
import com.valnenor.devicescreen.view.activity.ChooseDeviceActivity;
import com.valnenor.devicescreen.view.activity.ConnectDeviceActivity;
import com.valnenor.devicescreen.view.activity.MainInputDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Checking the launch intent's component here makes each test fail early if the manifest's
     * launcher entry names any activity other than the chooser. setup() drives the activity
     * through create, start and resume.
     */
    private ChooseDeviceActivity launch() {
        Intent intent = Tablets.app().getPackageManager().getLaunchIntentForPackage(Tablets.app().getPackageName());
        assertEquals(ChooseDeviceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseDeviceActivity.class, intent).setup().get();
    }

    @Test
    public void launcherShowsBothCardsAndEachOpensItsScreen() {
        ChooseDeviceActivity activity = launch();
        assertTrue(activity.binding.relativeQ6.isShown());
        assertTrue(activity.binding.relativeQ8w.isShown());

        activity.binding.relativeQ6.performClick();
        // getNextStartedActivity removes the intent it returns, so the second call after the Q8W
        // click sees only what that click started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectDeviceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DeviceTypeUtil.DeviceType.Q6, DeviceTypeUtil.deviceType);

        activity.binding.relativeQ8w.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainInputDeviceActivity.class.getName(), started.getComponent().getClassName());
        // deviceType is one shared static field, so this also shows that the second click
        // overwrote the Q6 value set by the first.
        assertEquals(DeviceTypeUtil.DeviceType.Q8W, DeviceTypeUtil.deviceType);
    }
}

/*
 * Tests the shortcut-key setting screen against a simulated USB Q6W holding six keys. Labels read
 * from the tablet fill the six buttons. A key button slides up the key panel, whose grid builds a
 * combination in an input strip; OK sends that combination to the tablet and relabels the button.
 * It also checks detach handling, the back key, the answer-frame parser on its own and the help
 * page.
 */
package com.valnenor.devicescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.KeyEvent;
import android.view.View;
import android.os.Looper;

import com.valnenor.devicescreen.view.activity.InstructionsForSettingShortcutKeysActivity;
import com.valnenor.devicescreen.view.activity.ShortcutKeysSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.device.input.ShortcutKeysPresenter;
import app.usb.monitor.UsbMonitor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Tablets.ClaimOnceConnection.class)
public class ShortcutKeysTest {
    /**
     * Rebuilt by openWithTablet before each test.
     */
    private ShortcutKeysSettingActivity activity;
    private Tablets.UsbTablet tablet;

    /**
     * Clears a callback left on the shared UsbMonitor instance and attaches a Q6W before building
     * the screen, so the device is present when the screen starts. The simulated tablet is started
     * last.
     */
    @Before
    public void openWithTablet() throws Exception {
        UsbMonitor.InstanceHolder.instance.pendingCallback = null;
        Tablets.attach(10497, "Q6W", true);
        activity = Robolectric.buildActivity(ShortcutKeysSettingActivity.class).setup().get();
        // slot: ctrl, shift, alt, code (HID: A 4, S 0x16, D 7, F 9, G 0x0A, H 0x0B)
        tablet = Tablets.UsbTablet.opened().key(1, 1, 0, 0, 0x04).key(2, 0, 1, 0, 0x16).key(3, 0, 0, 1, 0x07)
                .key(4, 1, 1, 0, 0x09).key(5, 0, 0, 0, 0x0A).key(6, 1, 0, 1, 0x0B);
        tablet.start();
    }

    /**
     * The strip is the adapter's list of texts, with "+" entries between keys.
     */
    private List<?> strip() {
        return activity.inputTextAdapter.texts;
    }

    @Test
    public void theSixButtonsShowTheKeysTheTabletHolds() throws Exception {
        // Waits for the sixth and last slot's label before checking all six.
        Tablets.await(() -> "Ctrl+Alt+H".equals(activity.binding.btnKey06.getText().toString()));
        assertEquals("Ctrl+A", activity.binding.btnKey01.getText().toString());
        assertEquals("Shift+S", activity.binding.btnKey02.getText().toString());
        assertEquals("Alt+D", activity.binding.btnKey03.getText().toString());
        assertEquals("Ctrl+Shift+F", activity.binding.btnKey04.getText().toString());
        assertEquals("G", activity.binding.btnKey05.getText().toString());
        assertEquals("Ctrl+Alt+H", activity.binding.btnKey06.getText().toString());
    }

    @Test
    public void theKeyPanelStartsBelowTheScreenAndAKeyButtonBringsItUp() {
        View panel = activity.binding.relativeShortcutKey;
        // The panel counts as off screen when its top plus translation reaches the parent's
        // height.
        assertTrue(panel.getTop() + panel.getTranslationY() >= ((View) panel.getParent()).getHeight());
        assertEquals(View.GONE, activity.binding.shadowView.getVisibility());

        activity.binding.btnKey03.performClick();
        // 600 ms on the main looper lets the slide-up end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0f, panel.getTranslationY(), 0f);
        assertEquals(View.VISIBLE, activity.binding.shadowView.getVisibility());
    }

    @Test
    public void aDetachedTabletResetsTheButtonsAndTheBackKeyIsSwallowed() throws Exception {
        Tablets.await(() -> "Ctrl+Alt+H".equals(activity.binding.btnKey06.getText().toString()));
        // Detaching resets the labels to the key_1 to key_6 strings.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.key_1), activity.binding.btnKey01.getText().toString());
        assertEquals(activity.getString(R.string.key_6), activity.binding.btnKey06.getText().toString());

        // onKeyDown returns true for Back, so the key is consumed and the activity is not
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void answerFramesFollowTheTabletsLayout() {
        // The presenter is built alone with the name and code arrays from resources, so frames are
        // parsed with no screen or tablet involved.
        ShortcutKeysPresenter reader = new ShortcutKeysPresenter();
        reader.keyNames = activity.getResources().getStringArray(R.array.keyNameList);
        reader.keyCodes = activity.getResources().getIntArray(R.array.keyCodeList);
        // The first frame has 0xB3 as its second byte and the next has 0x01 as its fourth; neither
        // changes a label. Slot 7 lies past the six slots and is dropped. Slot 2 with Shift and
        // code 0x2C reads Shift+Space. Slot 3 with Ctrl, Alt and code 0x7F gives only Ctrl+Alt,
        // with no key name. Slot 4 with nothing set stays UnKnow, as do the untouched slots 1, 5
        // and 6.
        reader.onShortcutKeyData(Tablets.frame(0x02, 0xB3, 0x22, 0x00, 1, 1, 0, 0, 0x04));
        reader.onShortcutKeyData(Tablets.frame(0x02, 0xB2, 0x22, 0x01, 1, 1, 0, 0, 0x04));
        reader.onShortcutKeyData(Tablets.frame(0x02, 0xB2, 0x22, 0x00, 7, 1, 0, 0, 0x04));
        reader.onShortcutKeyData(Tablets.frame(0x02, 0xB2, 0x22, 0x00, 2, 0, 1, 0, 0x2C));
        reader.onShortcutKeyData(Tablets.frame(0x02, 0xB2, 0x22, 0x00, 3, 1, 0, 1, 0x7F));
        reader.onShortcutKeyData(Tablets.frame(0x02, 0xB2, 0x22, 0x00, 4, 0, 0, 0, 0x00));
        assertEquals(Arrays.asList("UnKnow", "Shift+Space", "Ctrl+Alt", "UnKnow", "UnKnow", "UnKnow"), reader.keyLabels);
    }

    @Test
    public void aCombinationTypedOnTheGridIsSentAndLabelsItsButton() throws Exception {
        Tablets.await(() -> "Ctrl+Alt+H".equals(activity.binding.btnKey06.getText().toString()));
        activity.binding.btnKey02.performClick();
        // The second Ctrl tap does not add Ctrl again, so the strip holds Ctrl, Shift and A joined
        // by "+".
        Tablets.tapKey(activity.binding.recycleGridView, "Ctrl");
        Tablets.tapKey(activity.binding.recycleGridView, "Shift");
        Tablets.tapKey(activity.binding.recycleGridView, "Ctrl");
        Tablets.tapKey(activity.binding.recycleGridView, "A");
        assertEquals(Arrays.asList("Ctrl", "+", "Shift", "+", "A"), strip());
        Tablets.tapKey(activity.binding.recycleGridView, "OK");

        // Slot 2 with Ctrl 1, Shift 1, Alt 0 and code 0x04 (A), after the fourth byte 0x01 seen in
        // the other written frames.
        byte[] expected = {0x02, (byte) 0xB2, 0x22, 0x01, 0x02, 0x01, 0x01, 0x00, 0x04};
        Tablets.await(() -> Tablets.texts(tablet.frames).contains(Arrays.toString(expected)));
        assertTrue(Tablets.texts(tablet.frames).contains(Arrays.toString(expected)));
        assertEquals("Ctrl+Shift+A", activity.binding.btnKey02.getText().toString());
        // The simulated tablet's stored key for slot 2 becomes Ctrl, Shift, no Alt, A.
        assertArrayEquals(new byte[]{1, 1, 0, 0x04}, tablet.keys.get(2));
    }

    @Test
    public void aSecondRegularKeyReplacesTheFirstAndDeleteEmptiesTheStrip() {
        activity.binding.btnKey01.performClick();
        Tablets.tapKey(activity.binding.recycleGridView, "Alt");
        Tablets.tapKey(activity.binding.recycleGridView, "A");
        Tablets.tapKey(activity.binding.recycleGridView, "B");
        Tablets.tapKey(activity.binding.recycleGridView, "Ctrl");
        // B takes A's place, and the Ctrl tapped after a regular key does not appear.
        assertEquals(Arrays.asList("Alt", "+", "B"), strip());

        activity.binding.viewDeleteInputText.performClick();
        assertTrue(strip().isEmpty());
        Tablets.tapKey(activity.binding.recycleGridView, "S");
        // After delete, a lone key shows with no "+".
        assertEquals(Arrays.asList("S"), strip());
    }

    @Test
    public void helpPageLoadsTheEnglishPageUnderAnEnglishLocale() {
        // The help page chosen depends on the default locale, so English is set first.
        Locale.setDefault(Locale.ENGLISH);
        activity.binding.imShortcutListHint.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstructionsForSettingShortcutKeysActivity.class.getName(), started.getComponent().getClassName());

        InstructionsForSettingShortcutKeysActivity help =
                Robolectric.buildActivity(InstructionsForSettingShortcutKeysActivity.class, started).setup().get();
        assertEquals("https://www.vendor.example/app/EN/build/index.html", shadowOf(help.binding.aboutWebView).getLastLoadedUrl());
        // The back text starts the setting screen.
        help.binding.tvWebBack.performClick();
        assertEquals(ShortcutKeysSettingActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}

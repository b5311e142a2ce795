/*
 * Lets the user pick one of six keys of a Q6 device and build a key combination for it. onCreate
 * checks every required view, builds the binding, creates the presenter and both adapters, wires
 * listeners and registers a USB receiver. A key button tap marks that button, stores its number as
 * the grid adapter's keyMode and slides the keyboard panel up; onShortcutConfirmed passes the mode
 * to the input adapter and slides it down. The presenter calls back to refresh the input strip,
 * send raw USB bytes and post key labels. onResume points the shared USB receiver at the
 * presenter; onDestroy disconnects USB.
 */
package com.valnenor.devicescreen.view.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.view.adapter.shortcut.KeyboardGridLayoutManager;
import com.pentablet.usb.base.DeviceTypeUtil;
import com.valnenor.devicescreen.receiver.USBDeviceBroadcastReceiver;

import shortcut.keys.InputTextAdapter;
import shortcut.keys.ShortcutKeyAdapter;

import model.KeyItem;

import component.AppComponent;

import app.view.ShortcutKeysView;

import databinding.ActivityShortcutKeySettingBinding;

import app.grid.GridSpacingItemDecoration;

import locator.ServiceLocator;

import logging.Logger;

import lookup.KeyGridSpanSizeLookup;

import presenter.BasePresenter;
import app.device.input.ShortcutCmdWriteCallback;
import app.device.input.ShortcutKeysPresenter;
import app.task.ShortcutUpdateTask;
import app.usb.device.UsbCommandSender;

import views.ViewFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShortcutKeysSettingActivity extends BaseActivity implements ShortcutKeysView, View.OnClickListener,
        ShortcutKeyAdapter.ShortcutKeyCallback, InputTextAdapter.InputTextCallback {

    public static final int DEFAULT_KEY_INDEX = 0;

    /**
     * Assigned a new ShortcutKeysPresenter in onCreate, so any value placed here before then is
     * overwritten; the same holds for both adapter fields below.
     */
    @Inject
    public ShortcutKeysPresenter presenter;

    @Inject
    public ShortcutKeyAdapter shortcutAdapter;

    @Inject
    public InputTextAdapter inputTextAdapter;

    /**
     * Set only when every required view is found in onCreate; the click, animation and callback
     * methods all read views through it and assume onCreate has completed.
     */
    public ActivityShortcutKeySettingBinding binding;

    public ShortcutKeysSettingActivity() {
        new Handler(Looper.getMainLooper());
    }

    /**
     * keyNum 1 to 6 gives the matching btnKey0N the checked background and resets the other five,
     * e.g. keyNum 3 checks btnKey03 only; any other value changes no background but is still
     * logged, stored as keyMode and opens the panel.
     */
    public final void selectKeyButton(int keyNum) {
        if (keyNum == 1) {
            binding.btnKey01.setBackgroundResource(R.mipmap.q6_key_check);
            binding.btnKey02.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey03.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey04.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey05.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey06.setBackgroundResource(R.mipmap.key_board_bg);
        } else if (keyNum == 2) {
            binding.btnKey01.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey02.setBackgroundResource(R.mipmap.q6_key_check);
            binding.btnKey03.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey04.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey05.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey06.setBackgroundResource(R.mipmap.key_board_bg);
        } else if (keyNum == 3) {
            binding.btnKey01.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey02.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey03.setBackgroundResource(R.mipmap.q6_key_check);
            binding.btnKey04.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey05.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey06.setBackgroundResource(R.mipmap.key_board_bg);
        } else if (keyNum == 4) {
            binding.btnKey01.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey02.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey03.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey04.setBackgroundResource(R.mipmap.q6_key_check);
            binding.btnKey05.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey06.setBackgroundResource(R.mipmap.key_board_bg);
        } else if (keyNum == 5) {
            binding.btnKey01.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey02.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey03.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey04.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey05.setBackgroundResource(R.mipmap.q6_key_check);
            binding.btnKey06.setBackgroundResource(R.mipmap.key_board_bg);
        } else if (keyNum == 6) {
            binding.btnKey01.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey02.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey03.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey04.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey05.setBackgroundResource(R.mipmap.key_board_bg);
            binding.btnKey06.setBackgroundResource(R.mipmap.q6_key_check);
        }

        Logger.getInstance().log("clickKeyLogic button keyNum : " + keyNum);
        // Records which of the six buttons the grid adapter is working for; onCreate starts it at
        // 1.
        shortcutAdapter.keyMode = keyNum;

        // Each call restarts the slide-in from the full offset, so repeated taps replay the
        // animation.
        animateKeyboardView(true);
    }

    /**
     * Empties both displayed lists and resets the key selection. modifierFlags is replaced by a new
     * three-byte array rather than cleared in place.
     */
    public final void clearInputText() {
        // Reset the entered shortcut text
        InputTextAdapter listAdapter = inputTextAdapter;
        List<KeyItem> beanList = listAdapter.items;
        // Either list may be null, so each is cleared only if present; the notify call still runs
        // so the strip redraws empty.
        if (beanList != null) {
            beanList.clear();
        }
        ArrayList<?> textList = listAdapter.texts;
        if (textList != null) {
            textList.clear();
        }
        listAdapter.notifyDataSetChanged();

        // Reset the key selection state
        ShortcutKeyAdapter keyAdapter = shortcutAdapter;
        // The grid adapter's pending flag, last item, key list and flags are all reset, but that
        // adapter is not notified, so its cells are not redrawn here.
        keyAdapter.modifierPending = false;
        keyAdapter.lastKeyItem = null;
        ArrayList<?> selectedKeys = keyAdapter.keyItems;
        if (selectedKeys != null) {
            selectedKeys.clear();
        }
        // The old array object keeps its values, so anything still holding a reference to it sees
        // the previous flags.
        keyAdapter.modifierFlags = new byte[]{0, 0, 0};
    }

    /**
     * A null list leaves the adapter unchanged. Otherwise N beans become 2N-1 display entries, for
     * example [Ctrl, Shift, S] gives Ctrl, +, Shift, +, S (5 entries). An empty list takes the
     * loop path and ends with an empty texts list.
     */
    public final void setKeyboardAboutList(ArrayList list) {
        InputTextAdapter listAdapter = inputTextAdapter;
        Logger.getInstance().log("input setData keyboardAboutBeanList : " + list);
        listAdapter.setItems(list);
    }

    /**
     * Slides relativeShortcutKey by the reference view's current height: true moves it from height
     * to 0 and shows the shadow, false from 0 to height and hides it. With height 600, opening
     * starts the panel 600 px lower and eases it up over 500 ms.
     */
    public final void animateKeyboardView(boolean isSetVisible) {
        // Read at call time; before the first layout pass getHeight returns 0 and the panel does
        // not move.
        int height = binding.viewObjectOfReference.getHeight();
        Logger.getInstance().log("showAndHideKeyboardView height : " + height + ",isSetVisible : " + isSetVisible);
        ObjectAnimator animator;
        if (isSetVisible) {
            animator = ObjectAnimator.ofFloat(binding.relativeShortcutKey, "translationY", height, 0f);
            // The shadow changes at the start rather than when the animation ends, so a tap on it
            // during the slide already closes the panel.
            binding.shadowView.setVisibility(View.VISIBLE);
        } else {
            animator = ObjectAnimator.ofFloat(binding.relativeShortcutKey, "translationY", 0f, height);
            binding.shadowView.setVisibility(View.GONE);
        }
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; ids not listed fall through and do nothing.
        int i = view.getId();
        if (i == R.id.tv_shortcut_back) {
            // This title button is the only way out of the screen, because onKeyDown consumes the
            // hardware back key.
            AppComponent.navigateBack(ShortcutKeysSettingActivity.this);
            finish();
        } else if (i == R.id.im_shortcut_list_hint) {
            Intent intent = new Intent();
            intent.setClass(ShortcutKeysSettingActivity.this, InstructionsForSettingShortcutKeysActivity.class);
            startActivity(intent);
        } else if (i == R.id.shadow_view) {
            Logger.getInstance().log("shadow_view button");
            // Closes the panel without confirming; button highlights and the grid adapter's
            // keyMode stay as they were.
            animateKeyboardView(false);
        } else if (i == R.id.view_delete_input_text) {
            // Clears the strip and the grid state but leaves button highlights and the panel
            // position unchanged.
            clearInputText();
        } else if (i == R.id.btn_key_01) {
            selectKeyButton(1);
        } else if (i == R.id.btn_key_02) {
            selectKeyButton(2);
        } else if (i == R.id.btn_key_03) {
            selectKeyButton(3);
        } else if (i == R.id.btn_key_04) {
            selectKeyButton(4);
        } else if (i == R.id.btn_key_05) {
            selectKeyButton(5);
        } else if (i == R.id.btn_key_06) {
            selectKeyButton(6);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the root must be a RelativeLayout for the cast when the
        // binding is built.
        View rootView = getLayoutInflater().inflate(R.layout.activity_shortcut_key_setting, null, false);
        int id;
        // Any missing view leaves this block and ends in the exception below
        missingId:
        {
            // id is updated before each lookup so the exception names the first view not found,
            // e.g. a missing btn_key_03 stops the block at that lookup and its name is reported.
            id = R.id.btn_key_01;
            TextView btn_key_01 = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (btn_key_01 == null) { break missingId; }
            id = R.id.btn_key_02;
            TextView btn_key_02 = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (btn_key_02 == null) { break missingId; }
            id = R.id.btn_key_03;
            TextView btn_key_03 = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (btn_key_03 == null) { break missingId; }
            id = R.id.btn_key_04;
            TextView btn_key_04 = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (btn_key_04 == null) { break missingId; }
            id = R.id.btn_key_05;
            TextView btn_key_05 = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (btn_key_05 == null) { break missingId; }
            id = R.id.btn_key_06;
            TextView btn_key_06 = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (btn_key_06 == null) { break missingId; }
            id = R.id.im_shortcut_list_hint;
            TextView im_shortcut_list_hint = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (im_shortcut_list_hint == null) { break missingId; }
            // This view, relative_title, tv_device_main, tv_please_switch_key and view_bottom_line
            // are not passed to the binding, yet a missing one still aborts creation.
            id = R.id.re_input_command_text;
            RelativeLayout re_input_command_text = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
            if (re_input_command_text == null) { break missingId; }
            id = R.id.recycle_grid_view;
            RecyclerView recycle_grid_view = (RecyclerView) ViewFinder.findChildViewById(id, rootView);
            if (recycle_grid_view == null) { break missingId; }
            id = R.id.recycle_input_text;
            RecyclerView recycle_input_text = (RecyclerView) ViewFinder.findChildViewById(id, rootView);
            if (recycle_input_text == null) { break missingId; }
            id = R.id.relative_shortcut_key;
            RelativeLayout relative_shortcut_key = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
            if (relative_shortcut_key == null) { break missingId; }
            id = R.id.relative_title;
            RelativeLayout relative_title = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
            if (relative_title == null) { break missingId; }
            id = R.id.shadow_view;
            View shadow_view = ViewFinder.findChildViewById(id, rootView);
            if (shadow_view == null) { break missingId; }
            id = R.id.tv_device_main;
            TextView tv_device_main = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (tv_device_main == null) { break missingId; }
            id = R.id.tv_please_switch_key;
            TextView tv_please_switch_key = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (tv_please_switch_key == null) { break missingId; }
            id = R.id.tv_shortcut_back;
            TextView tv_shortcut_back = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (tv_shortcut_back == null) { break missingId; }
            id = R.id.view_bottom_line;
            View view_bottom_line = ViewFinder.findChildViewById(id, rootView);
            if (view_bottom_line == null) { break missingId; }
            id = R.id.view_delete_input_text;
            View view_delete_input_text = ViewFinder.findChildViewById(id, rootView);
            if (view_delete_input_text == null) { break missingId; }
            id = R.id.view_object_of_reference;
            View view_object_of_reference = ViewFinder.findChildViewById(id, rootView);
            if (view_object_of_reference == null) { break missingId; }
            // Arguments are positional, so their order must match the binding constructor's
            // parameter order.
            binding = new ActivityShortcutKeySettingBinding((RelativeLayout) rootView, btn_key_01, btn_key_02, btn_key_03, btn_key_04, btn_key_05, btn_key_06, im_shortcut_list_hint,
                    recycle_grid_view, recycle_input_text, relative_shortcut_key, shadow_view, tv_shortcut_back, view_delete_input_text, view_object_of_reference);
            setContentView(rootView);
            Context appContext = getApplicationContext();

            // The provider's result is cast to AppComponent; any other type fails here with a
            // ClassCastException.
            appComponent = (AppComponent) ServiceLocator.getProvider().get();

            presenter = new ShortcutKeysPresenter();

            // Both adapters get the application context rather than the activity.
            shortcutAdapter = new ShortcutKeyAdapter(appContext);

            inputTextAdapter = new InputTextAdapter(appContext);

            BasePresenter.initPresenter(this);

            ShortcutKeysPresenter currentPresenter = presenter;
            // The view is attached before registerUsbReceiver runs, so presenter calls made after
            // registration can reach this activity.
            currentPresenter.view = this;
            // Key names and codes are loaded from two separate resource arrays each time the
            // activity is created.
            currentPresenter.keyNames = getResources().getStringArray(R.array.keyNameList);
            currentPresenter.keyCodes = getResources().getIntArray(R.array.keyCodeList);

            // A static field, so the Q6 type remains set for the whole process after this screen
            // closes.
            DeviceTypeUtil.deviceType = DeviceTypeUtil.DeviceType.Q6;

            binding.viewDeleteInputText.setOnClickListener(this);
            binding.shadowView.setOnClickListener(this);

            binding.btnKey01.setOnClickListener(this);
            binding.btnKey02.setOnClickListener(this);
            binding.btnKey03.setOnClickListener(this);
            binding.btnKey04.setOnClickListener(this);
            binding.btnKey05.setOnClickListener(this);
            binding.btnKey06.setOnClickListener(this);

            binding.tvShortcutBack.setOnClickListener(this);
            binding.imShortcutListHint.setOnClickListener(this);

            GridLayoutManager keyboardGridLayoutManager = new KeyboardGridLayoutManager(this);
            GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(this);
            // The span lookup is set on the custom grid manager before it is handed to the
            // RecyclerView.
            keyboardGridLayoutManager.setSpanSizeLookup(new KeyGridSpanSizeLookup());

            binding.recycleGridView.addItemDecoration(gridSpacingItemDecoration);
            binding.recycleGridView.setLayoutManager(keyboardGridLayoutManager);

            // Each adapter reports back through the callback interfaces this class implements, so
            // its callback is set to this activity.
            shortcutAdapter.callback = this;
            binding.recycleGridView.setAdapter(shortcutAdapter);

            LinearLayoutManager inputTextLayoutManager = new LinearLayoutManager(this);
            // The entered combination scrolls as one horizontal row.
            inputTextLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            inputTextAdapter.callback = this;
            binding.recycleInputText.setLayoutManager(inputTextLayoutManager);
            binding.recycleInputText.setAdapter(inputTextAdapter);

            // Both start at 1 to match button 1, though no button is given the checked background
            // until one is tapped.
            shortcutAdapter.keyMode = 1;
            inputTextAdapter.selectedIndex = 1;

            // Registration comes last, once the binding, presenter and adapters all exist.
            presenter.registerUsbReceiver(this);
            return;
        }
        // Reached only through a break above; getResourceName turns the saved id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public final void onShortcutConfirmed(int keyMode) {
        // The input strip's adapter keeps the button the combination is sent for.
        inputTextAdapter.selectedIndex = keyMode;
        // Slides the panel back down after the input adapter has received the mode.
        animateKeyboardView(false);
    }

    @Override
    public final void onInputTextUpdated(ArrayList list) {
        setKeyboardAboutList(list);
    }

    @Override
    public final void sendCommand(byte[] command) {
        // The write goes through the shared UsbCommandSender instance; its result is delivered to
        // a ShortcutCmdWriteCallback built around the presenter.
        UsbCommandSender.InstanceHolder.instance.sendRawCommand(command, new ShortcutCmdWriteCallback(presenter));
    }

    @Override
    public final void setKeyText(int keyIndex, String text) {
        // May be called from a non-UI thread, so the update is posted; runOnUiThread runs it at
        // once when already on the UI thread.
        runOnUiThread(new ShortcutUpdateTask(this, keyIndex, text));
    }

    @Override
    public final void onDestroy() {
        // USB is disconnected before the activity's own teardown in super.onDestroy.
        presenter.disconnectUsb();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here; the title's back button is used instead
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Let the shared USB receiver report device events to this screen's presenter
        ShortcutKeysPresenter currentPresenter = presenter;
        USBDeviceBroadcastReceiver receiver = USBDeviceBroadcastReceiver.Holder.INSTANCE;
        // A weak reference lets the presenter be collected once this screen is gone; each resume
        // replaces the reference with the current presenter.
        receiver.callbackReference = new WeakReference<>(currentPresenter);
    }
}

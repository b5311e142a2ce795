/*
 * Configures a Q6W device screen with six shortcut key buttons, an input-text strip and a rotation
 * map, and talks to the device over BLE or USB depending on the launching intent. onCreate looks
 * up and binds every view, builds a DeviceController that calls back into this activity through
 * ConfigCallback, and wires the shortcut and input-text adapters, whose callbacks also land here.
 * Tapping a key button highlights it, stores its number in the shortcut adapter and slides up the
 * bottom panel; confirming a shortcut stores the key in the input-text adapter and slides the
 * panel down. Rotation buttons redraw the map, store the choice in the controller's preferences
 * and send a nine-byte command, calling the controller's restoreRotation with the previous value
 * when sending fails. onStop closes the BLE GATT link, and onDestroy unregisters the Bluetooth
 * state receiver and releases the controller.
 */
package com.valnenor.devicescreen.view.activity;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnenor.devicescreen.view.adapter.shortcut.KeyboardGridLayoutManager;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;
import com.pentablet.usb.base.DeviceTypeUtil;

import shortcut.keys.InputTextAdapter;
import shortcut.keys.InputTextAdapter.InputTextCallback;
import shortcut.keys.ShortcutKeyAdapter;
import shortcut.keys.ShortcutKeyAdapter.ShortcutKeyCallback;

import component.AppComponent;

import callback.RotationUsbCallback;

import contract.ConfigCallback;

import databinding.ActivityQ6wConfigBinding;

import app.grid.GridSpacingItemDecoration;

import device.CommandUsbCallback;
import device.DeviceController;

import java.util.ArrayList;

import logging.Logger;

import receiver.BluetoothStateReceiver;

import com.valnenor.devicescreen.R;

import locator.ServiceLocator;

import lookup.KeyGridSpanSizeLookup;
import ui.KeyTextRunnable;
import ui.PostRunnable;

import app.usb.device.UsbCommandSender;

import util.WindowStyler;

import views.ViewFinder;

/**
 * Activity for Q6W shortcut key and input text configuration with dynamic key names.
 */
public class Q6WConfigActivity extends BaseActivity implements ConfigCallback, View.OnClickListener, ShortcutKeyCallback, InputTextCallback {

    public static final int DEFAULT_MODE = 0;

    /**
     * Built in onCreate once every required view has been found; the click, panel and rotation
     * methods read it without a null check.
     */
    public ActivityQ6wConfigBinding binding;
    /**
     * Created in onCreate with this activity as its callback; onResume, onStop, sendCommand and
     * sendRotation dereference it without checks, so they rely on onCreate having finished.
     */
    public DeviceController controller;
    public ShortcutKeyAdapter shortcutAdapter;
    public InputTextAdapter inputTextAdapter;
    /**
     * Registered in onCreate only for BLE connections and unregistered in onDestroy.
     */
    public final BluetoothStateReceiver bluetoothStateReceiver = new BluetoothStateReceiver(3, this);
    /**
     * True between registerReceiver and unregisterReceiver; it keeps onCreate from registering
     * twice and onDestroy from unregistering a receiver that was never registered.
     */
    public boolean receiverRegistered;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so it can become the content view itself; the later cast
        // requires its root to be a RelativeLayout.
        View rootView = getLayoutInflater().inflate(R.layout.activity_q6w_config, null, false);

        // Look up every view of the layout; a missing one ends in the exception below
        int viewId;
        // Each lookup stores its id in viewId before the null test, so a break leaves viewId
        // naming the first missing view for the exception after the block.
        missingView:
        {
            viewId = R.id.btn_key_01;
            TextView btnKey01 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnKey01 == null) break missingView;
            viewId = R.id.btn_key_02;
            TextView btnKey02 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnKey02 == null) break missingView;
            viewId = R.id.btn_key_03;
            TextView btnKey03 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnKey03 == null) break missingView;
            viewId = R.id.btn_key_04;
            TextView btnKey04 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnKey04 == null) break missingView;
            viewId = R.id.btn_key_05;
            TextView btnKey05 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnKey05 == null) break missingView;
            viewId = R.id.btn_key_06;
            TextView btnKey06 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnKey06 == null) break missingView;
            viewId = R.id.btn_rotate_0;
            TextView btnRotate0 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnRotate0 == null) break missingView;
            viewId = R.id.btn_rotate_180;
            TextView btnRotate180 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnRotate180 == null) break missingView;
            viewId = R.id.btn_rotate_90;
            TextView btnRotate90 = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (btnRotate90 == null) break missingView;
            viewId = R.id.cl_disable_indicator;
            ConstraintLayout clDisableIndicator = (ConstraintLayout) ViewFinder.findChildViewById(viewId, rootView);
            if (clDisableIndicator == null) break missingView;
            viewId = R.id.iv_close;
            ImageView ivClose = (ImageView) ViewFinder.findChildViewById(viewId, rootView);
            if (ivClose == null) break missingView;
            viewId = R.id.iv_connection_type;
            ImageView ivConnectionType = (ImageView) ViewFinder.findChildViewById(viewId, rootView);
            if (ivConnectionType == null) break missingView;
            viewId = R.id.iv_disable_line;
            // Some views are only checked for presence and are not handed to the binding, such as
            // this one and the degree bar, tab bar, title, background, guidelines and badge below.
            if ((ImageView) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.iv_tablet_map;
            ImageView ivTabletMap = (ImageView) ViewFinder.findChildViewById(viewId, rootView);
            if (ivTabletMap == null) break missingView;
            viewId = R.id.keyboard_panel;
            RelativeLayout keyboardPanel = (RelativeLayout) ViewFinder.findChildViewById(viewId, rootView);
            if (keyboardPanel == null) break missingView;
            viewId = R.id.ll_degree_bar;
            if ((LinearLayout) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.ll_tab_bar;
            if ((LinearLayout) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.panel_map;
            ScrollView panelMap = (ScrollView) ViewFinder.findChildViewById(viewId, rootView);
            if (panelMap == null) break missingView;
            viewId = R.id.panel_shortcut;
            ConstraintLayout panelShortcut = (ConstraintLayout) ViewFinder.findChildViewById(viewId, rootView);
            if (panelShortcut == null) break missingView;
            viewId = R.id.re_input_command_text;
            if ((RelativeLayout) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.recycle_grid_view;
            RecyclerView recycleGridView = (RecyclerView) ViewFinder.findChildViewById(viewId, rootView);
            if (recycleGridView == null) break missingView;
            viewId = R.id.recycle_input_text;
            RecyclerView recycleInputText = (RecyclerView) ViewFinder.findChildViewById(viewId, rootView);
            if (recycleInputText == null) break missingView;
            viewId = R.id.relative_title;
            if ((LinearLayout) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.shadow_view;
            View shadowView = ViewFinder.findChildViewById(viewId, rootView);
            if (shadowView == null) break missingView;
            viewId = R.id.shortcut_background;
            if ((ImageView) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.shortcut_guideline_left;
            if ((Guideline) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.shortcut_guideline_right;
            if ((Guideline) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.shortcut_guideline_top;
            if ((Guideline) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.tv_android14_hint;
            TextView tvAndroid14Hint = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (tvAndroid14Hint == null) break missingView;
            viewId = R.id.tv_disable_badge;
            if ((TextView) ViewFinder.findChildViewById(viewId, rootView) == null) break missingView;
            viewId = R.id.tv_tab_map;
            TextView tvTabMap = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (tvTabMap == null) break missingView;
            viewId = R.id.tv_tab_shortcut;
            TextView tvTabShortcut = (TextView) ViewFinder.findChildViewById(viewId, rootView);
            if (tvTabShortcut == null) break missingView;
            viewId = R.id.view_delete_input_text;
            View viewDeleteInputText = ViewFinder.findChildViewById(viewId, rootView);
            if (viewDeleteInputText == null) break missingView;
            viewId = R.id.view_object_of_reference;
            View viewObjectOfReference = ViewFinder.findChildViewById(viewId, rootView);
            if (viewObjectOfReference == null) break missingView;

            RelativeLayout root = (RelativeLayout) rootView;
            // Arguments must follow the binding constructor's parameter order; each one was
            // checked non-null above.
            binding = new ActivityQ6wConfigBinding(root, btnKey01, btnKey02, btnKey03,
                    btnKey04, btnKey05, btnKey06, btnRotate0, btnRotate180,
                    btnRotate90, clDisableIndicator, ivClose, ivConnectionType, ivTabletMap,
                    keyboardPanel, panelMap, panelShortcut, recycleGridView,
                    recycleInputText, shadowView, tvAndroid14Hint, tvTabMap, tvTabShortcut,
                    viewDeleteInputText, viewObjectOfReference);
            setContentView(root);

            Context applicationContext = getApplicationContext();
            // The cast throws ClassCastException if the locator's provider yields another type.
            appComponent = (AppComponent) ServiceLocator.getProvider().get();

            controller = new DeviceController();
            shortcutAdapter = new ShortcutKeyAdapter(applicationContext);
            inputTextAdapter = new InputTextAdapter(applicationContext);

            WindowStyler.applyBackground(this, R.color.bg);

            // Set before any command is sent, because sendCommand's BLE branch casts ctrl.callback
            // back to this class to reach the input-text adapter.
            controller.callback = this;
            // A static field, so the Q6W type stays set for any code that reads it until something
            // else assigns it.
            DeviceTypeUtil.deviceType = DeviceTypeUtil.DeviceType.Q6W;

            // Dynamic key names
            controller.keyNames = getResources().getStringArray(R.array.keyNameList);
            controller.keyCodes = getResources().getIntArray(R.array.keyCodeList);

            // Detect connection type: BLE vs USB
            String connType = getIntent().getStringExtra("connection_type");
            // Only the exact string "ble" selects BLE; a missing extra (null) or any other value,
            // such as "BLE" or "usb", falls to USB, and calling equals on the constant keeps null
            // from throwing.
            boolean isBle = "ble".equals(connType);
            controller.isBle = isBle;

            if (isBle) {
                binding.ivConnectionType.setImageResource(R.drawable.q6w_ic_ble_conn);
            } else {
                binding.ivConnectionType.setImageResource(R.drawable.q6w_ic_usb_conn);
            }

            // Grid for the shortcut key cells; the span lookup decides how many columns each cell
            // occupies.
            GridLayoutManager layoutParams = new KeyboardGridLayoutManager(this);
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this);

            layoutParams.setSpanSizeLookup(new KeyGridSpanSizeLookup());
            binding.recycleGridView.addItemDecoration(itemDecoration);
            binding.recycleGridView.setLayoutManager(layoutParams);
            shortcutAdapter.callback = this;
            binding.recycleGridView.setAdapter(shortcutAdapter);

            // The entered text items scroll in one horizontal row.
            LinearLayoutManager inputLayoutParams = new LinearLayoutManager(this);
            inputLayoutParams.setOrientation(LinearLayoutManager.HORIZONTAL);
            inputTextAdapter.callback = this;
            binding.recycleInputText.setLayoutManager(inputLayoutParams);
            binding.recycleInputText.setAdapter(inputTextAdapter);

            binding.tvTabShortcut.setOnClickListener(this);
            binding.tvTabMap.setOnClickListener(this);

            binding.btnKey01.setOnClickListener(this);
            binding.btnKey02.setOnClickListener(this);
            binding.btnKey03.setOnClickListener(this);
            binding.btnKey04.setOnClickListener(this);
            binding.btnKey05.setOnClickListener(this);
            binding.btnKey06.setOnClickListener(this);

            binding.shadowView.setOnClickListener(this);
            binding.ivClose.setOnClickListener(this);

            binding.viewDeleteInputText.setOnClickListener(this);

            binding.btnRotate0.setOnClickListener(this);
            binding.btnRotate90.setOnClickListener(this);
            binding.btnRotate180.setOnClickListener(this);

            // All six key labels start empty rather than with the layout's text.
            binding.btnKey01.setText("");
            binding.btnKey02.setText("");
            binding.btnKey03.setText("");
            binding.btnKey04.setText("");
            binding.btnKey05.setText("");
            binding.btnKey06.setText("");

            // Key 1 is the initial target in both adapters, although no key button is highlighted
            // yet; highlightKey and onShortcutConfirmed change these later.
            shortcutAdapter.keyMode = 1;
            inputTextAdapter.selectedIndex = 1;

            // Posted to the panel's view, so the runnable runs on the UI thread after onCreate
            // returns rather than during it.
            binding.keyboardPanel.post(new PostRunnable(this, 0));

            // Same test as isBle above, read again from the unchanged intent.
            if ("ble".equals(getIntent().getStringExtra("connection_type"))) {
                if (!receiverRegistered) {
                    registerReceiver(bluetoothStateReceiver,
                        new IntentFilter(
                            BluetoothAdapter.ACTION_STATE_CHANGED));
                    receiverRegistered = true;
                }
            }
            return;
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is swallowed so destruction continues, and the flag is cleared either
        // way.
        if (receiverRegistered) {
            try { unregisterReceiver(bluetoothStateReceiver); }
            catch (IllegalArgumentException ignored) {}
            receiverRegistered = false;
        }
        // controller stays null if onCreate threw before creating it.
        if (controller != null) controller.release();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // No null check: relies on onCreate having built the controller. The flag and counters
        // changed in onStop are not reset here.
        controller.resume();
    }

    @Override
    public final void onStop() {
        super.onStop();
        DeviceController ctrl = this.controller;
        // Incrementing both counters makes any generation value read before this stop unequal to
        // the current one; for example, a value of 4 read earlier no longer matches 5.
        ctrl.isStopped = true;
        ctrl.bleGeneration++;
        ctrl.checkGeneration++;
        // Release the GATT connection while the activity is stopped
        if (ctrl.isBle) {
            ctrl.gattReleased = true;
            // Only the first stored device is kept; a later stop does not overwrite lastBleDevice
            // with what the factory returns then.
            if (ctrl.lastBleDevice == null) {
                ctrl.lastBleDevice = UgBleFactory.getInstance().getBleDevice();
            }
            // Closed after the device reference has been captured, so the reference is still
            // available after the GATT link is gone.
            UgBleFactory.getInstance().closeBleDevice();
            Logger.getInstance().info("Q6WConfig: GATT released in onStop");
        }
    }

    @Override
    public final void onBackPressed() {
        // A visible shadow means the bottom panel is open, because setPanelVisible shows both
        // together; Back then closes the panel instead of leaving the activity.
        if (binding.shadowView.getVisibility() == View.VISIBLE) setPanelVisible(false);
        else super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each tab shows its own panel, hides the other and swaps the two tab backgrounds, so
        // exactly one of each pair is visible and selected.
        if (id == R.id.tv_tab_shortcut) {
            binding.panelShortcut.setVisibility(View.VISIBLE); binding.panelMap.setVisibility(View.GONE);
            binding.tvTabShortcut.setBackgroundResource(R.drawable.q6w_tab_selected);
            binding.tvTabMap.setBackgroundResource(R.drawable.q6w_tab_normal);
        } else if (id == R.id.tv_tab_map) {
            binding.panelMap.setVisibility(View.VISIBLE); binding.panelShortcut.setVisibility(View.GONE);
            binding.tvTabMap.setBackgroundResource(R.drawable.q6w_tab_selected);
            binding.tvTabShortcut.setBackgroundResource(R.drawable.q6w_tab_normal);
        } else if (id == R.id.btn_key_01) highlightKey(1);
        else if (id == R.id.btn_key_02) highlightKey(2);
        else if (id == R.id.btn_key_03) highlightKey(3);
        else if (id == R.id.btn_key_04) highlightKey(4);
        else if (id == R.id.btn_key_05) highlightKey(5);
        else if (id == R.id.btn_key_06) highlightKey(6);
        else if (id == R.id.shadow_view || id == R.id.iv_close) {
            // Both the dimmed shadow and the close icon only hide the panel; no selection is
            // confirmed or stored.
            setPanelVisible(false);
        } else if (id == R.id.view_delete_input_text) {
            // Clearing the input text also drops the shortcut selection and resets modifierFlags to
            // three zero bytes. Null lists are skipped.
            InputTextAdapter ia = inputTextAdapter;
            if (ia.texts != null) ia.texts.clear();
            if (ia.items != null) ia.items.clear();
            // Notified after clearing so the strip redraws empty; the shortcut adapter is cleared
            // but not notified here.
            ia.notifyDataSetChanged();
            ShortcutKeyAdapter sa = shortcutAdapter;
            sa.modifierPending = false; sa.lastKeyItem = null;
            if (sa.keyItems != null) sa.keyItems.clear();
            sa.modifierFlags = new byte[]{0, 0, 0};
        } else if (id == R.id.btn_rotate_0) sendRotation(1);
        else if (id == R.id.btn_rotate_90) sendRotation(2);
        else if (id == R.id.btn_rotate_180) sendRotation(3);
    }

    @Override
    public final void onShortcutConfirmed(int keyMode) {
        // Stores the key button in the input text adapter's selectedIndex before closing the
        // panel.
        inputTextAdapter.selectedIndex = keyMode;
        setPanelVisible(false);
    }

    @Override
    public final void onInputTextUpdated(ArrayList inputTextList) {
        // Replaces the strip's items with the controller's list; the raw ArrayList type means the
        // element type is not checked here.
        inputTextAdapter.setItems(inputTextList);
    }

    @Override
    public final void sendCommand(byte[] bytes) {
        DeviceController ctrl = this.controller;
        // The same array the caller passed, not a copy.
        byte[] command = bytes;
        if (ctrl.isBle) {
            // The returned flag alone decides whether the input-text adapter hears about the
            // command; nothing is retried.
            boolean bleOk = UgBleFactory.getInstance().sendBleCommand(command);
            Logger.getInstance().info("sendCmdWrite BLE ok=" + bleOk);
            // callback is this activity, set in onCreate; the cast would throw if a different
            // ConfigCallback were installed.
            if (bleOk && ctrl.callback != null) {
                ((Q6WConfigActivity) ctrl.callback).inputTextAdapter.onCommandSent();
            }
        } else {
            try {
                // The USB result arrives through this callback rather than a return value. The
                // inner catch only prints the stack trace when the send throws, and the outer
                // catch logs when building the callback throws.
                CommandUsbCallback commandUsbCallback = new CommandUsbCallback(ctrl, 0);
                try {
                    UsbCommandSender.InstanceHolder.instance.sendRawCommand(command, commandUsbCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Logger.getInstance().error("sendCmdWrite USB failed: " + e.getMessage());
            }
        }
    }

    @Override
    public final void setKeyText(int keyIndex, String text) {
        Logger.getInstance().info("Q6W_KEY UI setKeyTextCallback K" + keyIndex + " text=" + text);
        // Moves the label update onto the UI thread so callers on any thread are served;
        // runOnUiThread runs it at once when already on the UI thread.
        runOnUiThread(new KeyTextRunnable(this, keyIndex, text, 1));
    }

    // ── Panel ──

    /**
     * Animates the bottom panel in or out.
     *
     * @param visible {@code true} to show the panel, {@code false} to hide
     */
    public final void setPanelVisible(boolean visible) {
        // h is the reference view's current height in pixels. For example, 600 makes the panel
        // slide from 600 px below its resting place up to 0 when shown, and back down when hidden.
        // Before layout the height is 0, and the panel does not move.
        int h = binding.viewObjectOfReference.getHeight();
        ObjectAnimator a;
        // The shadow is toggled at the start rather than at the end of the animation, so
        // onBackPressed sees the new state at once.
        if (visible) { a = ObjectAnimator.ofFloat(binding.keyboardPanel, "translationY", h, 0f); binding.shadowView.setVisibility(View.VISIBLE); }
        else { a = ObjectAnimator.ofFloat(binding.keyboardPanel, "translationY", 0f, h); binding.shadowView.setVisibility(View.GONE); }
        // Both directions last 400 ms and slow down towards the end.
        a.setDuration(400); a.setInterpolator(new DecelerateInterpolator());
        a.start();
    }

    /**
     * Sends rotation change output command and updates UI.
     *
     * @param rotateValue rotation value: 1=0°, 2=90°, 3=180°
     */
    public final void sendRotation(int rotateValue) {
        // Display update (always runs, regardless of data send success)
        updateRotationUi(rotateValue);

        DeviceController ctrl = this.controller;
        int rotateValue2 = rotateValue;

        // Build protocol bytes: [0x02, 0xB2, 0x20, 0x01, rotate, 0, 0, 0, 0]
        byte[] bytes = new byte[]{0x02, (byte) 0xB2, 0x20, 0x01, (byte) rotateValue2, 0, 0, 0, 0};

        // The range check comes after the UI update, so a value such as 4 still redraws the screen
        // (0° image, no button selected) but stores and sends nothing.
        if (rotateValue2 < 1 || rotateValue2 > 3) {
            return;
        }

        // Save previous value for fail-revert
        int prevRotate = ctrl.getPreferences().getInt("rotation", 1);
        // Stored before sending, and the failure paths call restoreRotation with prevRotate. For
        // example, with 2 stored and 180° tapped, the preference becomes 3, and a failed BLE write
        // calls restoreRotation(2).
        ctrl.getPreferences().edit().putInt("rotation", rotateValue2).apply();
        if (ctrl.isBle) {
            boolean bleOk = UgBleFactory.getInstance().sendBleCommand(bytes);
            Logger.getInstance().info("sendRotationCommand BLE ok=" + bleOk);
            // The revert happens only when the controller still has a callback; otherwise the new
            // value stays stored.
            if (!bleOk && ctrl.callback != null) {
                ctrl.restoreRotation(prevRotate);
            }
        } else {
            // Send USB output command (revert on fail)
            try {
                // On USB a failed write is reverted by RotationUsbCallback, which gets prevRotate.
                // A write that throws (no device opened, say) is reverted here, and the outer
                // catch reverts when creating the callback throws.
                RotationUsbCallback rotCallback = new RotationUsbCallback(prevRotate, ctrl);
                try {
                    // The stored value is already the new one here; RotationUsbCallback holds
                    // prevRotate for the case where the write reports failure later.
                    UsbCommandSender.InstanceHolder.instance.sendRawCommand(bytes, rotCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A send that throws is reverted here, since the callback will not report it.
                    if (ctrl.callback != null) ctrl.restoreRotation(prevRotate);
                }
            } catch (Exception e) {
                Logger.getInstance().error("sendRotation USB failed: " + e.getMessage());
                if (ctrl.callback != null) ctrl.restoreRotation(prevRotate);
            }
        }
    }

    /**
     * Updates the rotation tablet image, degree bar visibility, and button selection.
     *
     * @param rotate current rotation value: 1=0°, 2=90°, 3=180°
     */
    public final void updateRotationUi(int rotate) {
        // Any value other than 2 or 3, including 1 and out-of-range values, shows the 0° image.
        int imgRes = switch (rotate) {
            case 2 -> R.drawable.q6w_tablet_90deg;
            case 3 -> R.drawable.q6w_tablet_180deg;
            default -> R.drawable.q6w_tablet_0deg;
        };
        binding.ivTabletMap.setImageResource(imgRes);

        boolean is90 = (rotate == 2);
        // The disable indicator and the hint appear only at 90° and are hidden for every other
        // value.
        binding.clDisableIndicator.setVisibility(is90 ? View.VISIBLE : View.GONE);
        binding.tvAndroid14Hint.setVisibility(is90 ? View.VISIBLE : View.GONE);

        // At most one button is styled as selected; for a value outside 1 to 3, none is.
        styleRotationButton(binding.btnRotate0, rotate == 1);
        styleRotationButton(binding.btnRotate90, rotate == 2);
        styleRotationButton(binding.btnRotate180, rotate == 3);
    }

    /**
     * Applies bold styling and the selected background to the selected rotation button,
     * and normal style to non-selected.
     */
    public static void styleRotationButton(TextView btn, boolean selected) {
        if (selected) {
            btn.setBackgroundResource(R.drawable.q6w_rotation_btn_selected);
            btn.setTypeface(null, Typeface.BOLD);
        } else {
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setTypeface(null, Typeface.NORMAL);
        }
        // Text colour is set to black in both states, so only the background and weight show the
        // selection.
        btn.setTextColor(Color.BLACK);
    }

    /**
     * Highlights the specified key button (1-6), resets all others,
     * updates the shortcut adapter, and shows the bottom panel.
     *
     * @param index key number to highlight (1-based)
     */
    public final void highlightKey(int index) {
        // Every button is set on each call, so exactly one is selected for 1 to 6; any other index
        // leaves all six in the normal style.
        binding.btnKey01.setBackgroundResource(index == 1 ? R.drawable.q6w_key_selected_bg : R.drawable.q6w_key_normal_bg);
        binding.btnKey02.setBackgroundResource(index == 2 ? R.drawable.q6w_key_selected_bg : R.drawable.q6w_key_normal_bg);
        binding.btnKey03.setBackgroundResource(index == 3 ? R.drawable.q6w_key_selected_bg : R.drawable.q6w_key_normal_bg);
        binding.btnKey04.setBackgroundResource(index == 4 ? R.drawable.q6w_key_selected_bg : R.drawable.q6w_key_normal_bg);
        binding.btnKey05.setBackgroundResource(index == 5 ? R.drawable.q6w_key_selected_bg : R.drawable.q6w_key_normal_bg);
        binding.btnKey06.setBackgroundResource(index == 6 ? R.drawable.q6w_key_selected_bg : R.drawable.q6w_key_normal_bg);

        // Stored only in the shortcut adapter; the input text adapter's selectedIndex is set
        // elsewhere.
        shortcutAdapter.keyMode = index;
        // Opens the panel for choosing this key's shortcut; onShortcutConfirmed or the shadow and
        // close icon slide it back down.
        setPanelVisible(true);
    }
}

/*
 * Presents a screen for choosing a USB or BLE link to a Q6W device. onCreate inflates the layout,
 * requires five child views to build the binding, and registers the activity as the ChoiceHelper
 * callback and as the click listener for the back, USB and BLE views. A USB click starts a "usb"
 * connection through AppComponent only when a matching device is attached, and shows a toast
 * otherwise. A BLE click starts the scan directly or first requests the runtime permissions the
 * API level needs. onDestroy releases the helper.
 */
package com.valnenor.devicescreen.view.activity;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.PermissionUtils;
import com.hjq.permissions.XXPermissions;
import com.valnenor.devicescreen.R;

import presenter.ChoiceHelper;
import app.util.ProductIds;
import util.WindowStyler;

import bindings.ActivityBinding;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import contract.ChoiceCallback;

import callback.ResultCallback;

import views.ViewFinder;
import locator.ServiceLocator;
import component.AppComponent;

// Entry page for choosing a USB or BLE connection to the Q6W device.
public class Q6WConnectionChoiceActivity extends BaseActivity implements ChoiceCallback, View.OnClickListener {
    public static final int IDLE_STATE = 0;
    public ChoiceHelper choiceHelper;
    public ActivityBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated with no parent and later cast to RelativeLayout, so the layout's
        // top-level element must be a RelativeLayout.
        View root = getLayoutInflater().inflate(R.layout.activity_q6w_connection_choice, null, false);
        // missingId always holds the id being looked up, so when a lookup returns null the
        // exception names that exact view; if iv_card_usb is absent, the message names
        // iv_card_usb.
        int missingId = R.id.iv_back;
        ImageView ivBack = (ImageView) ViewFinder.findChildViewById(missingId, root);
        if (ivBack != null) {
            missingId = R.id.iv_card_ble;
            ImageView ivCardBle = (ImageView) ViewFinder.findChildViewById(missingId, root);
            if (ivCardBle != null) {
                missingId = R.id.iv_card_usb;
                ImageView ivCardUsb = (ImageView) ViewFinder.findChildViewById(missingId, root);
                if (ivCardUsb != null) {
                    missingId = R.id.relative_title;
                    RelativeLayout relativeTitle = (RelativeLayout) ViewFinder.findChildViewById(missingId, root);
                    if (relativeTitle != null) {
                        missingId = R.id.tv_title;
                        TextView tvTitle = (TextView) ViewFinder.findChildViewById(missingId, root);
                        if (tvTitle != null) {
                            RelativeLayout rootLayout = (RelativeLayout) root;
                            binding = new ActivityBinding(rootLayout, ivBack, ivCardBle, ivCardUsb, relativeTitle, tvTitle, 3);
                            setContentView(rootLayout);

                            getApplicationContext();
                            appComponent = (AppComponent) ServiceLocator.getProvider().get();
                            choiceHelper = new ChoiceHelper();

                            WindowStyler.applyBackground(this, R.color.main_color_bg);

                            // The USB branch of onClick does nothing while this callback is null,
                            // so it must be set before the views become clickable.
                            choiceHelper.callback = this;
                            ((ImageView) binding.ivBack).setOnClickListener(this);
                            ((ImageView) binding.ivCardUsb).setOnClickListener(this);
                            ((ImageView) binding.ivCardBle).setOnClickListener(this);
                            return;
                        }
                    }
                }
            }
        }
        // This is reached only when a required view lookup returned null; getResourceName turns
        // the numeric id into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; ids other than the three registered views are ignored.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_card_usb) {
            ChoiceCallback callback = choiceHelper.callback;
            if (callback != null) {
                boolean usbDetected = hasQ6WUsbDevice();
                // The cast works because onCreate assigns this activity as the callback; any other
                // ChoiceCallback here would throw ClassCastException.
                Q6WConnectionChoiceActivity activity = (Q6WConnectionChoiceActivity) callback;
                if (usbDetected) {
                    AppComponent.startConnection(activity, "usb");
                } else {
                    Toast.makeText(activity, R.string.q6w_usb_not_detected, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.iv_card_ble) {
            // The list is rebuilt on each click. On API 31 and above both checks pass and four
            // permissions are added; on API 23 to 30 only the two location permissions are added;
            // below 23 the list stays empty and the scan starts at once.
            List<String> needPermissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                needPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
                needPermissions.add("android.permission.ACCESS_FINE_LOCATION");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                needPermissions.add("android.permission.BLUETOOTH_SCAN");
                needPermissions.add("android.permission.BLUETOOTH_CONNECT");
            }
            if (needPermissions.isEmpty()) {
                choiceHelper.startBleScan(this);
            } else {
                XXPermissions requester = new XXPermissions(this);
                ArrayList<String> requested = PermissionUtils.asArrayList(needPermissions.toArray(new String[0]));
                // A new requester may have no permission list yet, so the requested ones are
                // either assigned or appended, which keeps any permissions already present.
                List<String> permissions = requester.permissions;
                if (permissions == null) {
                    requester.permissions = requested;
                } else {
                    permissions.addAll(requested);
                }
                // The grant outcome is delivered to a ResultCallback bound to this activity
                // instead of starting the scan here.
                requester.request(new ResultCallback(28, this));
            }
        }
    }

    /**
     * Returns true at the first attached device whose product id equals ProductIds.Q6W and whose
     * trimmed product name is exactly "Q6W". A null name becomes "", so that device never matches,
     * and a missing UsbManager yields false.
     */
    private boolean hasQ6WUsbDevice() {
        UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
        if (manager != null) {
            for (UsbDevice device : manager.getDeviceList().values()) {
                String productName = device.getProductName() != null ? device.getProductName().trim() : "";
                if (device.getProductId() == ProductIds.Q6W && "Q6W".equals(productName)) {
                    Logger.getInstance().e("Q6W USB device found: " + device.getDeviceName());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        // onCreate can throw before choiceHelper is created, so it may still be null here; it is
        // released before the superclass teardown runs.
        if (choiceHelper != null) {
            choiceHelper.release();
        }
        super.onDestroy();
    }
}

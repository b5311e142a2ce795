/*
 * Runs a screen that scans for nearby Bluetooth LE devices, lists them so the user can pick one,
 * and then connects to or bonds with the chosen device. onCreate binds the views and registers a
 * bond-state receiver. onResume checks that Bluetooth and location services are on before
 * restartScan clears the list and starts an 8000 ms scan through the UgBleFactory singleton. The
 * connect button reads the adapter's selection: a bonded device is connected at once, otherwise a
 * bond is requested and the device is kept in pendingDevice. The shared connecting and
 * bondingInProgress flags block new scans and repeated connect taps while an attempt is underway.
 */
package com.valnenor.devicescreen.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnenor.devicescreen.R;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import receiver.BluetoothStateReceiver;

import util.BleScanCallback;
import util.WindowStyler;

import bindings.ActivityBinding;

import java.util.ArrayList;

import listener.BleScanListener;

import callback.DeviceSelectionListener;
import callback.DialogClickListener;
import callback.LocationSettingsCallback;

import adapter.DeviceListAdapter;

import views.ViewFinder;

import component.AppComponent;

import locator.ServiceLocator;

import logging.Logger;

/**
 * Serves as its own click listener, and the scan callback gets a reference back to it in
 * setupViews that teardownBleScan later clears.
 */
public class Q6WBleConnectionActivity extends BaseActivity implements BleScanListener, View.OnClickListener {

    public static final int MODE_NONE = 0;
    /**
     * Set only when every required view is found in onCreate; the click handler and restartScan
     * reach the connect button through it.
     */
    public ActivityBinding binding;
    /**
     * Kept so showLocationDialog does not open a second dialog and onDestroy can dismiss it.
     */
    public AlertDialog locationDialog;
    public BleScanCallback scanCallback;
    public DeviceListAdapter deviceAdapter;

    // BLE State flags
    public boolean bondingInProgress = false;
    /**
     * Set once connect is called for a bonded device; while true, onResume does not scan and
     * connect taps are ignored.
     */
    public boolean connecting = false;
    public boolean pendingFlag = false;
    /**
     * Device waiting for bonding, set before createBond and cleared again if createBond fails or
     * throws.
     */
    public BluetoothDevice pendingDevice = null;

    // Initialization flags
    public boolean initialized = false;
    public boolean scanning = false;
    /**
     * Set when a readiness check fails, so a later onResume retries even after the first resume,
     * such as when the user returns from the enable-Bluetooth request.
     */
    public boolean bluetoothPending = false;
    /**
     * Lets the first onResume after onCreate start a scan; cleared once a scan actually starts.
     */
    public boolean firstResume = true;

    /**
     * Launcher: 블루투스 활성화 요청
     */
    public final ActivityResultLauncher<Intent> enableBluetoothLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new DeviceSelectionListener(this)
            );

    /**
     * Registered as a field initializer so it exists before the activity is started, which
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> locationSettingsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new LocationSettingsCallback()
            );

    /**
     * Receiver: 본딩 상태 변경
     */
    public final BluetoothStateReceiver bondStateReceiver = new BluetoothStateReceiver(2, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 레이아웃 inflate 후 필수 뷰 바인딩
        View root = getLayoutInflater().inflate(R.layout.activity_q6w_ble_connection, null, false);
        // viewId always holds the id being looked up, so when a lookup fails the exception below
        // names that view.
        int viewId = R.id.btn_connect;
        // A missing view breaks out of this labeled block to the throw after it; if every step
        // succeeds, the return skips the throw.
        bind:
        {
            TextView btnConnect = (TextView) ViewFinder.findChildViewById(viewId, root);
            if (btnConnect == null) {
                break bind;
            }
            viewId = R.id.iv_back;
            ImageView ivBack = (ImageView) ViewFinder.findChildViewById(viewId, root);
            if (ivBack == null) {
                break bind;
            }
            viewId = R.id.iv_radar;
            ImageView ivRadar = (ImageView) ViewFinder.findChildViewById(viewId, root);
            if (ivRadar == null) {
                break bind;
            }
            viewId = R.id.relative_title;
            RelativeLayout relativeTitle = (RelativeLayout) ViewFinder.findChildViewById(viewId, root);
            if (relativeTitle == null) {
                break bind;
            }
            viewId = R.id.rv_devices;
            RecyclerView rvDevices = (RecyclerView) ViewFinder.findChildViewById(viewId, root);
            if (rvDevices == null) {
                break bind;
            }
            LinearLayout rootLayout = (LinearLayout) root;
            binding = new ActivityBinding(rootLayout, btnConnect, ivBack, ivRadar, relativeTitle, rvDevices, 2);
            setContentView(rootLayout);

            Context context = getApplicationContext();
            appComponent = (AppComponent) ServiceLocator.getProvider().get();

            this.scanCallback = new BleScanCallback();

            Logger.getInstance().debug("---");

            this.deviceAdapter = new DeviceListAdapter(context);

            // Runs after binding and deviceAdapter are assigned because setupViews uses both.
            setupViews(scanCallback);

            // Set last, so onResume will not scan if any earlier step threw.
            initialized = true;
            firstResume = true;
            return;
        }
        // Reached only through a break; getResourceName turns the failed id into a readable
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onDestroy() {
        initialized = false;
        // Pairs with the registerReceiver call in setupViews.
        unregisterReceiver(bondStateReceiver);
        teardownBleScan(scanCallback);
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // No scan before onCreate has finished, or while a connect or bond attempt is in progress.
        if (!initialized || connecting || bondingInProgress) {
            return;
        }
        // After the first resume, only an earlier failed check brings execution further; with
        // firstResume false and bluetoothPending false the method returns here.
        if (!firstResume && !bluetoothPending) {
            return;
        }
        if (connecting || bondingInProgress) {
            return;
        }
        // A false result after the enable request or the location dialog leaves bluetoothPending
        // set, so the next resume tries again.
        if (!ensureBluetoothReady()) {
            bluetoothPending = true;
            return;
        }
        bluetoothPending = false;
        firstResume = false;
        restartScan(true);
    }

    /**
     * 뷰 초기화
     */
    private void setupViews(BleScanCallback scanCallback) {
        int bgColor = R.color.q6w_ble_screen_bg;
        WindowStyler.applyBackground(this, bgColor);
        // Gives the scan callback its route back to this activity.
        scanCallback.activity = this;

        // RecyclerView setup
        RecyclerView rvDevices = (RecyclerView) binding.rvDevices;
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        rvDevices.setAdapter(deviceAdapter);
        // restartScan later reads this listener's activity field to reach the connect button.
        this.deviceAdapter.selectionListener = new DeviceSelectionListener(this);

        ((ImageView) binding.ivBack).setOnClickListener(this);
        ((TextView) binding.btnConnect).setOnClickListener(this);

        // Bond-state broadcasts reach bondStateReceiver, which covers the createBond path in
        // onClick.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bondStateReceiver, filter);
    }

    /**
     * BLE 스캔 정리
     */
    private void teardownBleScan(BleScanCallback scanCallback) {
        if (scanCallback != null) {
            UgBleFactory.getInstance().stopScanAbout();
            UgBleFactory.getInstance().stopScanAbout();
            // The activity reference is dropped only after the scan is stopped.
            scanCallback.activity = null;
        }
    }

    /**
     * With clearDevices true the list is emptied first; for example, 5 listed devices give
     * notifyItemRangeRemoved(0, 5) and the selection resets to -1.
     */
    public final void restartScan(boolean clearDevices) {
        // 기존 목록을 비우고 연결 버튼 상태 갱신
        if (clearDevices) {
            DeviceListAdapter adapter = deviceAdapter;
            ArrayList<?> devices = adapter.devices;
            // The size is read before clear so the removed range can still be reported.
            int size = devices.size();
            devices.clear();
            adapter.selectedPosition = -1;
            // An empty list sends no removal notice.
            if (size > 0) {
                adapter.notifyItemRangeRemoved(0, size);
            }
            // The connect button is enabled only if getSelectedDevice still returns a device after
            // the reset.
            DeviceSelectionListener listener = adapter.selectionListener;
            if (listener != null) {
                BluetoothDevice selected = adapter.getSelectedDevice();
                ((TextView) ((Q6WBleConnectionActivity) listener.activity).binding.btnConnect).setEnabled(selected != null);
            }
        }
        scanning = true;
        // Any running scan is stopped before a new 8000 ms scan starts, with results sent to
        // scanCallback.
        UgBleFactory.getInstance().stopScanAbout();
        UgBleFactory.getInstance().startScanAndTime(this, scanCallback, 8000L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }
        if (id == R.id.btn_connect) {
            // Ignores taps while a connect or bond attempt is in progress.
            if (connecting || bondingInProgress) {
                return;
            }

            BluetoothDevice target = deviceAdapter.getSelectedDevice();
            if (target == null) {
                return;
            }

            ((TextView) binding.btnConnect).setEnabled(false);
            Toast.makeText(Q6WBleConnectionActivity.this, R.string.q6w_ble_connecting, Toast.LENGTH_SHORT).show();

            // Stays BOND_NONE if reading the state throws SecurityException, so the code goes on
            // to createBond, whose own SecurityException is caught below.
            int bondState = BluetoothDevice.BOND_NONE;
            try {
                bondState = target.getBondState();
            } catch (SecurityException ignored) {
            }
            // Bonded devices skip pairing: scanning stops and connect reports back through
            // scanCallback.
            if (bondState == BluetoothDevice.BOND_BONDED) {
                connecting = true;
                UgBleFactory.getInstance().stopScanAbout();
                UgBleFactory.getInstance().connect(Q6WBleConnectionActivity.this, target, scanCallback);
                return;
            }

            // Recorded before the BOND_BONDING check, so a bond that is already in progress is
            // still tracked without calling createBond again.
            pendingDevice = target;
            bondingInProgress = true;
            if (bondState == BluetoothDevice.BOND_BONDING) {
                return;
            }

            try {
                // A false result or a SecurityException resets both bonding fields and re-enables
                // the button so the user can tap again.
                if (!target.createBond()) {
                    bondingInProgress = false;
                    pendingDevice = null;

                    ((TextView) binding.btnConnect).setEnabled(true);
                    Toast.makeText(this, R.string.ble_connect_failed, Toast.LENGTH_SHORT).show();
                }
            } catch (SecurityException e) {
                bondingInProgress = false;
                pendingDevice = null;

                ((TextView) binding.btnConnect).setEnabled(true);
                Toast.makeText(this, R.string.ble_permission_required, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks in order for an adapter, then whether it is enabled, then location services; returns
     * true only when all three pass, and finishes the activity when there is no adapter.
     */
    public final boolean ensureBluetoothReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(this, R.string.ble_unsupported, Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        if (!adapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The result goes to the DeviceSelectionListener given to enableBluetoothLauncher.
            enableBluetoothLauncher.launch(enableIntent);
            return false;
        }
        if (!isLocationServiceReady()) {
            showLocationDialog();
            return false;
        }
        return true;
    }

    private boolean isLocationServiceReady() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A missing LocationManager counts as not ready.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    private void showLocationDialog() {
        // Repeated resumes cannot stack a second dialog while one is showing.
        if (locationDialog != null && locationDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.ble_dialog_location_title)
                .setMessage(R.string.ble_dialog_location_message)
                .setPositiveButton(R.string.ble_dialog_go_settings, new DialogClickListener(this, 0))
                .setNegativeButton(R.string.ble_dialog_cancel, new DialogClickListener(this, 1))
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Stored so the guard above and onDestroy can find it.
        locationDialog = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Sets the width to 90% of the screen, for example 972 px on a 1080 px wide display.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            window.setAttributes(params);
        }
    }
}

package com.valnenor.devicescreen.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.permissions.PermissionUtils;
import com.hjq.permissions.XXPermissions;
import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.receiver.USBDeviceBroadcastReceiver;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import app.device.input.AbstractTabletCallback;
import app.device.input.MainInputPresenter;
import app.dialog.DeviceDialog;
import app.state.BleState;
import app.view.MainInputView;
import component.AppComponent;
import locator.ServiceLocator;

import java.lang.ref.WeakReference;

/**
 * The Q8W screen: the tablet over USB (after the permission answer) or over Bluetooth LE, picked
 * from the tablets a scan finds, with its connect status and the pen area.
 */
public class MainInputDeviceActivity extends BaseActivity implements MainInputView, View.OnClickListener {
    public MainInputPresenter presenter;
    public DeviceDialog deviceDialog;
    public TextView tvConnectStatus;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_input);
        appComponent = (AppComponent) ServiceLocator.getProvider().get();
        AbstractTabletCallback.setStatusBarStyle(this);
        tvConnectStatus = findViewById(R.id.tv_connect_status);
        findViewById(R.id.btn_scan).setOnClickListener(this);

        presenter = new MainInputPresenter();
        presenter.view = this;
        // The permission answer reaches the presenter through the receiver, which then connects.
        USBDeviceBroadcastReceiver.tabletListenerRef = new WeakReference<>(presenter);
        presenter.registerUsbReceiver(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan) {
            // Scanning needs the Bluetooth permissions from Android 12 on, location before.
            XXPermissions request = new XXPermissions(this);
            request.permissions = PermissionUtils.asArrayList(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            request.request((permissions, allGranted) -> {
                deviceDialog = new DeviceDialog(this);
                deviceDialog.show();
                UgBleFactory.getInstance().startScanAndTime(this, presenter, 8000L);
            });
        }
    }

    /**
     * Connects the tablet picked in the device dialog.
     */
    public final void connectDevice(BluetoothDevice device) {
        UgBleFactory.getInstance().stopScanAbout();
        UgBleFactory.getInstance().connect(this, device, presenter);
    }

    /**
     * BleState.connected marks a lost USB link: the presenter sets it on -4 and 4 and clears it on
     * 0. A tablet still linked over Bluetooth keeps its status.
     */
    public final void refreshView() {
        if (BleState.connected && !UgBleFactory.getInstance().isConnectAll()) {
            tvConnectStatus.setText(R.string.main_input_idle);
        }
    }

    public final void onDeviceReady() {
        runOnUiThread(() -> tvConnectStatus.setText(R.string.main_input_ready));
    }

    @Override
    public final void onDestroy() {
        // Stops the scan and lets go of the BLE link; a tablet plugged in later is not this screen's.
        MainInputPresenter.restartScan(this);
        USBDeviceBroadcastReceiver.tabletListenerRef = null;
        presenter.view = null;
        if (deviceDialog != null) {
            deviceDialog.dismiss();
        }
        super.onDestroy();
    }
}

/*
 * Shows one Bluetooth device passed in the launching Intent and lets five buttons act on it.
 * onCreate binds the layout views into a MainLayoutBinding, builds a BleController and a
 * DeviceListAdapter that share the controller's device list, fills the name and address labels,
 * then calls connectDevice. connectDevice posts UI tasks before and after a UgBleFactory connect
 * call that receives this activity, the device and the controller, which has this activity set as
 * its callback. Clicks register a USB monitor callback that logs through the controller, send
 * screen commands, or rerun connectDevice; the back key disconnects through UgBleFactory before
 * finishing.
 */
package com.valnenor.devicescreen.view.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.valnenor.devicescreen.R;
import com.valnenor.hwugbluetoothsdk.BluetoothOpenReceiver;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import app.device.input.BleController;
import app.device.input.UiTaskRunnable;

import databinding.MainLayoutBinding;

import app.usb.monitor.UsbMonitor;

import usb.UsbCallback;

import logging.Logger;

import contract.DeviceView;

import tasks.ConnectRequestTask;
import tasks.NoDeviceTask;
import tasks.ShowErrorTask;
import tasks.ShowReadyTask;

import views.ViewFinder;

import adapter.DeviceListAdapter;

import locator.ServiceLocator;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends BaseActivity implements DeviceView, View.OnClickListener {
    /**
     * Public constant, assigned 0 in the static initializer below.
     */
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Marked for injection under the "release" name, but onCreate assigns a new DeviceListAdapter
     * here, so later code uses that instance.
     */
    @Inject
    @Named("release")
    public DeviceListAdapter deviceListAdapter;
    /**
     * Built in onCreate only after every required view is found; later view access goes through
     * it.
     */
    public MainLayoutBinding binding;

    /**
     * Like the adapter, onCreate replaces this with a new BleController before any use.
     */
    @Inject
    @Named("release")
    public BleController bleController;
    /**
     * Hold the Intent device's name and address; they keep their initial values when the extra is
     * missing, and onBackPressed resets them.
     */
    public String deviceName = "", macAddress = "";
    public ProgressDialog progressDialog;
    /**
     * Read from the Intent extra keyed "deviceName"; when it is null, connectDevice takes the
     * error path and never calls connect.
     */
    public BluetoothDevice bluetoothDevice;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // requestWindowFeature must run before setContentView, which happens only after all views
        // are found.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Bind the layout's views; a missing required view aborts with its resource name
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId is set to each view's ID just before that lookup, so when a lookup returns
        // null it still names that view; for example, if button3 is absent, missingId holds
        // R.id.button3 when control falls through to the throw.
        int missingId = R.id.button1;
        Button button1 = (Button) ViewFinder.findChildViewById(R.id.button1, root);
        if (button1 != null) {
            missingId = R.id.button2;
            Button button2 = (Button) ViewFinder.findChildViewById(R.id.button2, root);
            if (button2 != null) {
                missingId = R.id.button3;
                Button button3 = (Button) ViewFinder.findChildViewById(R.id.button3, root);
                if (button3 != null) {
                    missingId = R.id.button4;
                    Button button4 = (Button) ViewFinder.findChildViewById(R.id.button4, root);
                    if (button4 != null) {
                        missingId = R.id.button5;
                        Button button5 = (Button) ViewFinder.findChildViewById(R.id.button5, root);
                        if (button5 != null) {
                            missingId = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(R.id.recyclerView, root);
                            if (recyclerView != null) {
                                missingId = R.id.tvMacAddress;
                                TextView tvMacAddress = (TextView) ViewFinder.findChildViewById(R.id.tvMacAddress, root);
                                if (tvMacAddress != null) {
                                    missingId = R.id.tvShowDeviceName;
                                    TextView tvShowDeviceName = (TextView) ViewFinder.findChildViewById(R.id.tvShowDeviceName, root);
                                    if (tvShowDeviceName != null) {
                                        // The inflated root must be a LinearLayout; any other root
                                        // type throws ClassCastException here.
                                        LinearLayout rootLayout = (LinearLayout) root;
                                        binding = new MainLayoutBinding(rootLayout, button1, button2, button3, button4,
                                                button5, recyclerView, tvMacAddress, tvShowDeviceName);
                                        setContentView(rootLayout);
                                        Context context = getApplicationContext();
                                        appComponent = ServiceLocator.getProvider().get();
                                        bleController = new BleController();
                                        deviceListAdapter = new DeviceListAdapter(context);
                                        // The callback is set before connectDevice runs, so it is
                                        // in place when the controller is handed to UgBleFactory.
                                        bleController.callback = this;
                                        bleController.log("end");
                                        // The adapter gets the same list object the controller
                                        // holds, not a copy, so both see the same entries.
                                        deviceListAdapter.devices = bleController.devices;
                                        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                                        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
                                        binding.recyclerView.setAdapter(deviceListAdapter);

                                        Intent intent = getIntent();
                                        if (intent != null) {
                                            // The extra under this key holds the BluetoothDevice
                                            // itself, not a name string.
                                            bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("deviceName");
                                            if (bluetoothDevice != null) {
                                                deviceName = bluetoothDevice.getName();
                                                macAddress = bluetoothDevice.getAddress();
                                            } else {
                                                Toast.makeText(this, "bleDevice : null", Toast.LENGTH_SHORT).show();
                                            }
                                            // The label and Toast show the string resource
                                            // followed by deviceName, which is still its initial
                                            // value when the extra was absent.
                                            String showDevice = getString(R.string.deviceName) + deviceName;
                                            Toast.makeText(this, showDevice, Toast.LENGTH_SHORT).show();
                                            binding.tvShowDeviceName.setText(showDevice);
                                            binding.tvMacAddress.setText(macAddress);
                                        } else {
                                            Toast.makeText(this, "intent : null", Toast.LENGTH_SHORT).show();
                                        }
                                        // All five buttons share this activity as listener;
                                        // onClick tells them apart by view ID.
                                        binding.button1.setOnClickListener(this);
                                        binding.button2.setOnClickListener(this);
                                        binding.button3.setOnClickListener(this);
                                        binding.button4.setOnClickListener(this);
                                        binding.button5.setOnClickListener(this);
                                        int orientation = getResources().getConfiguration().orientation;
                                        // Connecting starts as soon as views and controller are
                                        // ready; with no device only the error tasks are posted.
                                        connectDevice();
                                        Log.e("data", "MainActivity onCreate");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message gives the resource name of
        // missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // The controller is torn down before the activity's own onDestroy runs.
        bleController.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Name and address are cleared after the superclass handles the press, then finish is
        // called.
        deviceName = "";
        macAddress = "";
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回鍵
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Only the first back event (repeat count 0) disconnects and finishes, returning true
            // to consume it; repeats of a held key fall through to super.
            UgBleFactory.getInstance().disConnect();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void connectDevice() {
        // Without a device, two tasks are posted to the UI thread and connect is never called.
        if (null == bluetoothDevice) {
            runOnUiThread(new ShowErrorTask(this));
            runOnUiThread(new NoDeviceTask(this));
            return;
        }
        runOnUiThread(new UiTaskRunnable(1, this));

        // deviceName is refreshed from the device on every call, including retries from button5.
        deviceName = bluetoothDevice.getName();
        BleController controller = bleController;
        BluetoothDevice device = bluetoothDevice;
        // The connect call runs while holding the controller's monitor, so it cannot interleave
        // with other code synchronized on the same controller.
        synchronized (controller) {
            // Only connect while the BLE layer is enabled
            if (BluetoothOpenReceiver.bluetoothEnabled) {
                // When Bluetooth is reported disabled, connect is skipped, yet the two tasks below
                // are still posted.
                UgBleFactory.getInstance().connect(this, device, controller);
            }
        }
        // These are posted after the connect request, whether or not one was made.
        runOnUiThread(new ConnectRequestTask(this));
        runOnUiThread(new ShowReadyTask(this));

    }

    @Override
    public void onClick(@NotNull View view) {
        int id = view.getId();
        // A null controller throws before any button is handled, so every branch below may use it.
        if (bleController == null) {
            throw new NullPointerException("error 155");
        }
        if (id == R.id.button1) {
            // Each click registers a new anonymous UsbCallback with the UsbMonitor singleton; each
            // of its four methods only writes a prefixed line through the controller's log.
            UsbMonitor.InstanceHolder.instance.register(this, new UsbCallback() {
                @Override
                public void onDeviceStatus(int status) {
                    bleController.log("onUsbConnectedStatusCallback status : " + status);
                }

                @Override
                public void onUsbDeviceInfo(String deBugLog) {
                    bleController.log("onDebugModel debugLog : " + deBugLog);

                }

                @Override
                public void onUsbManagerInfo(String usbDeviceStr) {
                    bleController.log("usbDeviceStatusCallback usbManagerStr : " + usbDeviceStr);

                }

                @Override
                public void onUsbException(Exception e) {
                    bleController.log("onExceptionCallback " + e.getMessage());

                }
            });
        } else if (id == R.id.button2) {
            // Buttons 2 to 4 each send a fixed pair of values to sendScreenCommand; button4 sends
            // 255 for both.
            UgBleFactory.getInstance().sendScreenCommand(16, 9);

        } else if (id == R.id.button3) {
            UgBleFactory.getInstance().sendScreenCommand(16, 10);

        } else if (id == R.id.button4) {
            UgBleFactory.getInstance().sendScreenCommand(255, 255);

        } else if (id == R.id.button5) {
            // Reruns the full connect sequence, including the no-device error path.
            connectDevice();
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only when the controller is absent does anything visible happen: an error is logged
        // through Logger.
        if (bleController != null) {
            int rotation = this.getResources().getConfiguration().orientation;
        } else {
            Logger.getInstance().error("error!");

        }

    }

}

/*
 * Presenter for the main input screen that turns tablet SDK callbacks from USB and Bluetooth
 * scanning into UI work on the activity. Connection codes arrive in onDeviceStatus, which updates
 * the shared BleState.connected flag and passes the code to tabletConnectTypeCallback, which logs
 * a label and posts status and dialog tasks. A permission result leads to connectUsb, which
 * registers this object with the USB monitor, and scan results fill the activity's open device
 * dialog. The view field is assigned from outside and cast to MainInputDeviceActivity, and while
 * it is null every UI step is skipped.
 */
package app.device.input;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;


import com.valnenor.devicescreen.cms.PerActivity;
import com.valnenor.devicescreen.receiver.USBDeviceBroadcastReceiver;
import com.valnenor.devicescreen.view.activity.MainInputDeviceActivity;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import listener.BleScanListener;
import app.dialog.DeviceDialog;
import logging.Logger;
import app.state.BleState;
import app.task.ConnectStatusTask;
import app.task.DialogTask;
import app.task.RefreshTask;
import app.usb.monitor.UsbMonitor;
import app.view.MainInputView;
import usb.UsbCallback;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

@PerActivity
public final class MainInputPresenter extends AbstractTabletCallback implements BleScanListener {
    public MainInputView view;
    /**
     * Bound to the main looper, so tasks posted here with a delay run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public MainInputPresenter() {
        Logger.getInstance().info("---");
    }

    @Override
    public void onRefresh() {
        MainInputView mainInputView = this.view;
        if (mainInputView != null) {
            MainInputDeviceActivity mainInputDeviceActivity = (MainInputDeviceActivity) mainInputView;
            // Goes through runOnUiThread so the refresh runs on the activity's UI thread whatever
            // thread delivers the callback.
            mainInputDeviceActivity.runOnUiThread(new RefreshTask(mainInputDeviceActivity));
        }
    }

    @Override
    public void onDeviceStatus(int status) {
        Logger.getInstance().error("SDK connect status : " + status);
        // Status 0 clears the shared flag. Statuses -4 and 4 set it and post UiTaskRunnable with
        // code 0 after 500 ms, and any other code leaves the flag unchanged. Every code, unknown
        // ones included, is then passed on to tabletConnectTypeCallback.
        if (status == 0) {
            BleState.connected = false;
        } else if (status == -4 || status == 4) {
            BleState.connected = true;
            this.mainHandler.postDelayed(new UiTaskRunnable(0, this), 500);
        }
        tabletConnectTypeCallback(status);
    }

    public static void restartScan(Context context) {
        // Closes the current BLE device and stops scanning first, and a new scan starts only when
        // BleState.connected is set.
        UgBleFactory.getInstance().closeBleDevice();
        UgBleFactory.getInstance().stopScanAbout();
        if (BleState.connected) {
            // The listener given here ignores every event, so devices found by this scan are not
            // added to the device dialog; 3000 is passed as the scan time argument.
            UgBleFactory.getInstance().startScanAndTime(context, new BleScanListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onDeviceFound(BluetoothDevice bluetoothDevice, int i) {
                }

                @Override
                public void onScanStopped() {
                }
            }, 3000);
        }
        UgBleFactory.getInstance().stopScanAbout();
    }

    @Override
    public void onUsbManagerInfo(String usbManagerStr) {
        Logger.getInstance().error("SDK usbManagerStr : " + usbManagerStr);
    }

    @Override
    public void onUsbException(Exception e) {
        Logger.getInstance().error("SDK usb exception : " + e.getMessage());
    }

    @Override
    public void onUsbDeviceInfo(String usbDeviceStr) {
    }

    @Override
    public void onPermissionResult(boolean granted) {
        // A denied permission goes through onDeviceStatus(-4), so it updates BleState.connected
        // the same way a -4 status does.
        if (granted) {
            connectUsb();
        } else {
            onDeviceStatus(-4);
        }
    }

    /**
     * Registers this presenter with the shared UsbMonitor using the caller's context, while
     * connectUsb does the same with the activity as context.
     */
    public void registerUsbReceiver(Context context) {
        UsbMonitor.InstanceHolder.instance.register(context, this);
    }

    @Override
    public void onDeviceReady() {
        MainInputView mainInputView = this.view;
        if (mainInputView != null) {
            ((MainInputDeviceActivity) mainInputView).onDeviceReady();
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice, int i) {
        DeviceDialog deviceDialog;
        // A null device is logged and dropped before the view is read.
        if (bluetoothDevice == null) {
            Logger.getInstance().error("bluetoothDevice is null!!");
            return;
        }
        MainInputView mainInputView = this.view;
        if (mainInputView == null) {
            Logger.getInstance().error("mainInputDeviceView is null!!");
        } else if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("Q8W") && (deviceDialog = ((MainInputDeviceActivity) mainInputView).deviceDialog) != null && deviceDialog.devices != null) {
            // An empty list takes the device without the address check.
            if (deviceDialog.devices.size() == 0) {
                deviceDialog.devices.add(bluetoothDevice);
            } else {
                // Only add devices whose address is not listed yet
                String address = bluetoothDevice.getAddress();
                boolean known = false;
                for (int i2 = 0; i2 < deviceDialog.devices.size(); i2++) {
                    if (address.equals(((BluetoothDevice) deviceDialog.devices.get(i2)).getAddress())) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    deviceDialog.devices.add(bluetoothDevice);
                }
            }
            // The dialog is refreshed even when the device was already listed.
            deviceDialog.refreshDevices();
        }
    }

    @Override
    public void onScanStopped() {
        MainInputView mainInputView = this.view;
        if (mainInputView != null) {
            MainInputDeviceActivity mainInputDeviceActivity = (MainInputDeviceActivity) mainInputView;
            // The end of a scan posts DialogTask with argument 1, while tabletConnectTypeCallback
            // posts it with 0.
            mainInputDeviceActivity.runOnUiThread(new DialogTask(mainInputDeviceActivity, 1));
        }
    }

    public void connectUsb() {
        WeakReference<UsbCallback> weakReference = USBDeviceBroadcastReceiver.tabletListenerRef;
        // The receiver holds this presenter only through a weak reference, so that reference does
        // not keep the presenter alive. Registration with the UsbMonitor then happens only while a
        // view is attached.
        USBDeviceBroadcastReceiver.tabletListenerRef = new WeakReference<>(this);
        MainInputView mainInputView = this.view;
        if (mainInputView != null) {
            MainInputDeviceActivity mainInputDeviceActivity = (MainInputDeviceActivity) mainInputView;
            UsbMonitor.InstanceHolder.instance.register(mainInputDeviceActivity, this);
        }
    }

    @Override
    public void tabletBatteryLevelCallback(int battery, int batteryStatus) {
        Logger.getInstance().error("battery : " + battery + ",batteryStatus : " + batteryStatus);
    }

    @Override
    public void tabletConnectTypeCallback(final int i) {
        // Maps the code to a log label: -4 is close device, -3 close, 0 connect success, 9 adapted
        // device, and 3 or 4 disconnect. Any other code logs an empty label; for example 9 logs
        // "type : 9-->Adapted device".
        String str = "";
        if (i != -4) {
            if (i != -3) {
                if (i != 0) {
                    if (i == 9) {
                        str = "type : " + i + "-->Adapted device";
                    } else if (i == 3 || i == 4) {
                        str = "type : " + i + "-->disconnect";
                    }
                } else {
                    str = "type : " + i + "-->connect success";
                }
            } else {
                str = "type : " + i + "-->close";
            }
        } else {
            str = "type : " + i + "-->close device";
        }
        Logger.getInstance().error("-->connectStatus : " + str + ",type : " + i);
        final MainInputView mainInputView = this.view;
        if (mainInputView != null) {
            MainInputDeviceActivity mainInputDeviceActivity = (MainInputDeviceActivity) mainInputView;
            Logger.getInstance().info("-->connectStatus view");
            // The view is read again before the dialog task, so that task is skipped if view was
            // cleared after the status task was posted.
            mainInputDeviceActivity.runOnUiThread(new ConnectStatusTask(mainInputDeviceActivity, i));
            MainInputView mainInputView2 = this.view;
            if (mainInputView2 != null) {
                Activity activity = (MainInputDeviceActivity) mainInputView2;
                activity.runOnUiThread(new DialogTask((MainInputDeviceActivity) activity, 0));
            }
        }
    }

    @Override
    public void handlePointData(byte tabletStates, int penX, int penY, int azimuth, int altitude, short invert) {
        boolean penPostureFlag;
        // The flag is true only when altitude is within 30..90 and azimuth is within 90..270 or
        // exactly 0. For example, azimuth 180 with altitude 45 gives true, and azimuth 300 gives
        // false. The flag is only logged, and the coordinates and the last argument are not used.
        if (altitude < 30 || altitude > 90 || ((azimuth < 90 || azimuth > 270) && azimuth != 0)) {
            penPostureFlag = false;
        } else {
            penPostureFlag = true;
        }
        Logger.getInstance().info("---> azimuth : " + azimuth + ",altitude : " + altitude + ",penPostureFlag : " + penPostureFlag);
    }

    @Override
    public void handleCompactPointData(byte b, int i, int i2, short s) {
    }

    @Override
    public void hardKeyDataCallback(byte b, int i, int i2) {
    }

    @Override
    public void softKeyDataCallback(byte b, int i, int i2) {
    }

    @Override
    public void handleMaxAttributes(int i, int i2, int i3) {
    }

    @Override
    public void tabletBatteryLevelCallback(String str) {
    }
}

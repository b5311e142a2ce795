/*
 * Reacts to USB device status for the device-connection screen. Once registerCallback has added
 * this instance to the UsbMonitor singleton, it logs USB manager info and exceptions. On status 0
 * it moves the user from the connection activity to the shortcut-keys settings activity. Status
 * events are ignored until deviceActivity is set, and the pen-data hooks are empty.
 */
package app.device.input;

import android.content.Context;
import android.content.Intent;

import com.valnenor.devicescreen.cms.PerActivity;
import com.valnenor.devicescreen.view.activity.ConnectDeviceActivity;
import com.valnenor.devicescreen.view.activity.ShortcutKeysSettingActivity;

import contract.ConnectView;
import logging.Logger;
import app.usb.monitor.UsbMonitor;

import java.util.Timer;

import javax.inject.Inject;

@PerActivity
public final class DeviceConnectCallback extends AbstractTabletCallback {

    @Inject
    public DeviceConnectCallback() {
        Logger loggers = Logger.getInstance();
        loggers.logTrace("---");
    }

    /**
     * Status callbacks reach onDeviceStatus only after this registration.
     */
    public final void registerCallback(Context context) {
        UsbMonitor.InstanceHolder.instance.register(context, this);
    }

    /**
     * This must hold a ConnectDeviceActivity: onDeviceStatus casts it without a check, so any
     * other ConnectView implementation throws ClassCastException.
     */
    public ConnectView deviceActivity;

    @Override
    public void onUsbDeviceInfo(String usbDeviceStr) {
    }

    @Override
    public void onUsbManagerInfo(String usbManagerStr) {
        Logger.getInstance().logInfo("SDK usbManagerStr : " + usbManagerStr);
    }

    @Override
    public void onUsbException(Exception e) {
        Logger.getInstance().logInfo("SDK usb exception : " + e.getMessage());
    }

    @Override
    public void onDeviceStatus(int status) {
        if (null != deviceActivity) {
            ConnectDeviceActivity activity = (ConnectDeviceActivity) deviceActivity;
            Logger.getInstance().log("onDeviceStatus status : " + status);
            // 状态 0 时停止计时并打开快捷键设置页面
            if (status == 0) {
                // Cancelling pollTimer before finishing stops scheduled polling from outliving the
                // activity; non-zero statuses are only logged.
                Timer timer = activity.pollTimer;
                if (timer != null) {
                    timer.cancel();
                }
                Intent intent = new Intent();
                intent.setClass(activity, ShortcutKeysSettingActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    @Override
    public void handlePointData(byte tabletStates, int penX, int penY, int pressure, int angle, short invert) {
    }

    @Override
    public void handleCompactPointData(byte status, int penX, int penY, short pressure) {
    }

    @Override
    public void handleMaxAttributes(int screenX, int screenY, int pressure) {
    }
}

/*
 * Provides a tablet callback that only logs: USB manager info and exception messages go to the
 * Logger, while device status, device info and all pen-data hooks stay empty. It can be injected
 * wherever a callback is required but no other reaction is wanted.
 */
package app.device.input;

import com.valnenor.devicescreen.cms.PerActivity;

import logging.Logger;

import javax.inject.Inject;

/**
 * 只记录 SDK USB 信息的回调类
 */
@PerActivity
public final class LoggingTabletCallback extends AbstractTabletCallback {

    @Inject
    public LoggingTabletCallback() {
        Logger loggers = Logger.getInstance();
        loggers.logTrace("---");
    }

    @Override
    public void onUsbDeviceInfo(String usbDeviceStr) {
    }

    @Override
    public void onUsbManagerInfo(String usbManagerStr) {
        Logger.getInstance().logInfo("SDK usbManagerStr : " + usbManagerStr);
    }

    @Override
    public void onUsbException(Exception e) {
        // getMessage may return null, in which case the concatenation logs the text "null".
        Logger.getInstance().logInfo("SDK usb exception : " + e.getMessage());
    }
    @Override
    public void onDeviceStatus(int status) {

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

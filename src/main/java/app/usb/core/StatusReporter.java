package app.usb.core;

import usb.UsbCallback;

/**
 * Hands the USB layer's log lines and statuses on to the callback that registered.
 */
public final class StatusReporter {
    public final UsbCallback callback;

    public StatusReporter(UsbCallback callback) {
        this.callback = callback;
    }

    public void log(String message) {
        callback.onUsbDeviceInfo(message);
    }

    public void onStatus(int status) {
        callback.onDeviceStatus(status);
        if (status == 0) {
            callback.onDeviceReady();
        }
    }
}

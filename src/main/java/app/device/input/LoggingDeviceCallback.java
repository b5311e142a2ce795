/*
 * Tablet SDK callback that only logs. The constructor writes a marker line, and USB exceptions and
 * USB manager messages go to the error log. Device status, device info, point data and maximum
 * attributes are ignored.
 */
package app.device.input;

import com.valnenor.devicescreen.cms.PerActivity;

import logging.Logger;

import javax.inject.Inject;

@PerActivity
public final class LoggingDeviceCallback extends AbstractTabletCallback {

    @Inject
    public LoggingDeviceCallback() {
        Logger.getInstance().info("---");
    }

    @Override
    public void onUsbException(Exception exception) {
        // If getMessage() returns null, string concatenation makes the log line end in "null".
        Logger.getInstance().error("SDK usb exception : " + exception.getMessage());
    }

    @Override
    public void onUsbDeviceInfo(String message) {
    }

    @Override
    public void onUsbManagerInfo(String str) {
        Logger.getInstance().error("SDK usbManagerStr : " + str);
    }

    @Override
    public void onDeviceStatus(int status) {
    }

    @Override
    public void handlePointData(byte b, int x, int y, int azimuth, int altitude, short pressure) {
    }

    @Override
    public void handleCompactPointData(byte b, int x, int y, short pressure) {
    }

    @Override
    public void handleMaxAttributes(int maxX, int maxY, int maxPressure) {
    }
}

package app.device.input;

import com.valnenor.devicescreen.cms.PerActivity;

import app.log.AppLogger;

import javax.inject.Inject;

/**
 * Callback that only logs SDK USB exceptions and usbManagerStr messages. Connect status, point
 * data and max attributes are ignored.
 */
@PerActivity
public final class LoggingDeviceCallback extends AbstractTabletCallback {

    @Inject
    public LoggingDeviceCallback() {
        AppLogger.getInstance().info("---");
    }

    @Override
    public void onException(Exception exception) {
        AppLogger.getInstance().error("SDK usb exception : " + exception.getMessage());
    }

    @Override
    public void onDebugLog(String message) {
    }

    @Override
    public void onUsbManagerStr(String str) {
        AppLogger.getInstance().error("SDK usbManagerStr : " + str);
    }

    @Override
    public void onConnectStatus(int status) {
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

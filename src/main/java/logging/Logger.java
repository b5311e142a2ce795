package logging;

import android.util.Log;

/**
 * The app's one logger: every screen, presenter and the BLE SDK write through it to logcat under
 * one tag.
 */
public final class Logger {
    public static final String TAG = "DeviceScreen";

    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }

    public void e(String message) {
        error(message);
    }

    public void log(String message) {
        debug(message);
    }

    public void logTrace(String message) {
        Log.v(TAG, message);
    }

    public void logInfo(String message) {
        info(message);
    }
}

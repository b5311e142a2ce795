/*
 * Applies AbstractTabletCallback's status bar style to a screen; it keeps no state of its own.
 */
package presenter;

import androidx.appcompat.app.AppCompatActivity;

import app.device.input.AbstractTabletCallback;

/**
 * The set-up every presenter's screen shares.
 */
public final class BasePresenter {
    public static void initPresenter(AppCompatActivity activity) {
        AbstractTabletCallback.setStatusBarStyle(activity);
    }
}

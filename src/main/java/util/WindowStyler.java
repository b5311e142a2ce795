package util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Paints a screen's status bar in one of the app's colours.
 */
public final class WindowStyler {
    public static void applyBackground(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}

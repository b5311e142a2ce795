/*
 * Derives pressed and selected feedback colours from a base ColorStateList. createColorStateList
 * builds a two-entry list, and each colour comes from getStateColor, which looks up the base
 * colour for a state and doubles its alpha, capped at 255. nonNullColorList swaps null for
 * transparent and warns about a transparent default on some API levels. isEnabledAndActive is
 * independent and checks a view state set for enabled plus focused, pressed or hovered.
 */
package ui.colorstate;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import androidx.core.graphics.ColorUtils;

/**
 * Utility methods for working with {@link ColorStateList}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ColorStateUtils {

    public static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};
    public static final int[] SELECTED_PRESSED_STATE =
            new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE =
            new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};

    @VisibleForTesting
    public static final String TAG = ColorStateUtils.class.getSimpleName();

    /**
     * @return a color state list whose selected state uses the selected + pressed color and whose
     * other states use the pressed color.
     */
    @NonNull
    public static ColorStateList createColorStateList(@Nullable ColorStateList baseColor) {
        // ColorStateList uses the first matching entry, and StateSet.NOTHING matches any state, so
        // SELECTED_STATE must come first or it would never be chosen.
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        int i = 0;

        states[i] = SELECTED_STATE;
        colors[i] = getStateColor(baseColor, SELECTED_PRESSED_STATE);
        i++;

        states[i] = StateSet.NOTHING;
        colors[i] = getStateColor(baseColor, PRESSED_STATE);

        return new ColorStateList(states, colors);
    }

    @ColorInt
    public static int getStateColor(@Nullable ColorStateList baseColor, int[] state) {
        // A null base gives transparent; alpha 0 doubles to 0, so the result stays transparent.
        final int defaultColor =
                baseColor != null ? baseColor.getColorForState(state, baseColor.getDefaultColor())
                        : Color.TRANSPARENT;
        // Example: alpha 64 becomes 128, while alpha 144 would be 288 and is capped at 255; the
        // RGB parts are kept.
        return ColorUtils.setAlphaComponent(defaultColor, Math.min(Color.alpha(defaultColor) * 2, 255));
    }

    /**
     * Returns the given color state list, or a transparent one if it is null. Logs a warning on
     * API 22 to 27 when the default color is transparent but the enabled + pressed color is not.
     */
    @NonNull
    public static ColorStateList nonNullColorList(@Nullable ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                    && Color.alpha(colorStateList.getDefaultColor()) == 0
                    && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
                Log.w(
                        TAG,
                        "Use a non-transparent color for the default color as it will be used to finish"
                                + " ripple animations.");
            }

            return colorStateList;
        }

        // A single-colour list, so every state resolves to transparent.
        return ColorStateList.valueOf(Color.TRANSPARENT);
    }

    public static boolean isEnabledAndActive(@NonNull int[] stateSet) {
        boolean enabled = false, active = false;
        // The order of states does not matter: {state_pressed, state_enabled} gives true, and
        // {state_pressed} alone gives false.
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                active = true;
            }
        }
        return enabled && active;
    }
}

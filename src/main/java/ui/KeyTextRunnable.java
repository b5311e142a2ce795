/*
 * Sets the label of one of the config screen's six key buttons. The button is chosen by a 1-based
 * index and gets the stored text; it must run on the UI thread because it changes views.
 */
package ui;

import android.widget.TextView;

import com.valnenor.devicescreen.view.activity.Q6WConfigActivity;

/**
 * Puts a label on one of the Q6W screen's six key buttons (kind 1).
 */
public final class KeyTextRunnable implements Runnable {
    public final Q6WConfigActivity activity;
    public final int keyIndex;
    public final String text;
    public final int kind;

    public KeyTextRunnable(Q6WConfigActivity activity, int keyIndex, String text, int kind) {
        this.activity = activity;
        this.keyIndex = keyIndex;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        TextView[] keys = {activity.binding.btnKey01, activity.binding.btnKey02, activity.binding.btnKey03,
                activity.binding.btnKey04, activity.binding.btnKey05, activity.binding.btnKey06};
        // Example: keyIndex 1 maps to btnKey01 at array slot 0, and 6 maps to btnKey06 at slot 5.
        // Zero, negative values and anything above 6 are ignored.
        if (keyIndex >= 1 && keyIndex <= keys.length) {
            keys[keyIndex - 1].setText(text);
        }
    }
}

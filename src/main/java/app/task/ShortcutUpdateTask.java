/*
 * Sets one key button's text, finding the button through ResetKeysTask.keyButton.
 */
package app.task;

import android.widget.TextView;

import com.valnenor.devicescreen.view.activity.ShortcutKeysSettingActivity;

/**
 * Puts a label on one of the six key buttons (slot 1 to 6).
 */
public final class ShortcutUpdateTask implements Runnable {
    public final ShortcutKeysSettingActivity activity;
    public final int slot;
    public final String text;

    public ShortcutUpdateTask(ShortcutKeysSettingActivity activity, int slot, String text) {
        this.activity = activity;
        this.slot = slot;
        this.text = text;
    }

    @Override
    public void run() {
        TextView button = ResetKeysTask.keyButton(activity, slot);
        // A slot outside 1 to 6 has no button, so the update is dropped without an error.
        if (button != null) {
            button.setText(text);
        }
    }
}

/*
 * Restores the default label on each of the six key buttons. keyButton maps a slot number to its
 * button and is shared with ShortcutUpdateTask.
 */
package app.task;

import android.widget.TextView;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.view.activity.ShortcutKeysSettingActivity;

/**
 * The tablet went away: the six buttons show their plain names again.
 */
public final class ResetKeysTask implements Runnable {
    /**
     * NAMES[i] is the default label of slot i + 1, and its length sets how many slots are reset.
     */
    private static final int[] NAMES = {R.string.key_1, R.string.key_2, R.string.key_3, R.string.key_4,
            R.string.key_5, R.string.key_6};

    public final ShortcutKeysSettingActivity activity;

    public ResetKeysTask(ShortcutKeysSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Slots count from 1, hence NAMES[slot - 1]: slot 1 gets key_1 and slot 6 gets key_6.
        for (int slot = 1; slot <= NAMES.length; slot++) {
            keyButton(activity, slot).setText(NAMES[slot - 1]);
        }
    }

    static TextView keyButton(ShortcutKeysSettingActivity activity, int slot) {
        switch (slot) {
            case 1: return activity.binding.btnKey01;
            case 2: return activity.binding.btnKey02;
            case 3: return activity.binding.btnKey03;
            case 4: return activity.binding.btnKey04;
            case 5: return activity.binding.btnKey05;
            case 6: return activity.binding.btnKey06;
            // A slot outside 1 to 6 gives null, which callers have to check.
            default: return null;
        }
    }
}

package ui;

import com.valnenor.devicescreen.view.activity.Q6WConfigActivity;

/**
 * Runs after the Q6W screen's first layout (kind 0): the key panel starts closed, below the
 * screen.
 */
public final class PostRunnable implements Runnable {
    public final Q6WConfigActivity activity;
    public final int kind;

    public PostRunnable(Q6WConfigActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.binding.keyboardPanel.setTranslationY(activity.binding.viewObjectOfReference.getHeight());
    }
}

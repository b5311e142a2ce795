/*
 * Lets another thread post the screen's refreshView to the UI thread. It holds the activity until
 * it runs.
 */
package app.task;

import com.valnenor.devicescreen.view.activity.MainInputDeviceActivity;

/**
 * Refreshes the Q8W screen.
 */
public final class RefreshTask implements Runnable {
    public final MainInputDeviceActivity activity;

    public RefreshTask(MainInputDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshView();
    }
}

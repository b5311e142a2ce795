package tasks;

import com.valnenor.devicescreen.view.activity.MainActivity;

/**
 * Shows the lines the controller has heard in the device screen's list.
 */
public final class ShowReadyTask implements Runnable {
    public final MainActivity activity;

    public ShowReadyTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.deviceListAdapter.notifyDataSetChanged();
    }
}

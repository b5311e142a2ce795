package tasks;

import com.valnenor.devicescreen.view.activity.MainActivity;

/**
 * Ends the device screen's progress dialog, before a new attempt or when there is nothing to
 * connect.
 */
public final class ShowErrorTask implements Runnable {
    public final MainActivity activity;

    public ShowErrorTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}

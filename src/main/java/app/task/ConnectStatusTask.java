/*
 * Sets the status text from a format string, with the status number as its one argument. It
 * changes a view, so it has to run on the UI thread.
 */
package app.task;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.view.activity.MainInputDeviceActivity;

/**
 * Shows the tablet's connect status on the Q8W screen.
 */
public final class ConnectStatusTask implements Runnable {
    public final MainInputDeviceActivity activity;
    public final int status;

    public ConnectStatusTask(MainInputDeviceActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        activity.tvConnectStatus.setText(activity.getString(R.string.main_input_status, status));
    }
}

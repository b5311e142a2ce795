/*
 * Runnable that shows the short noDevice toast using the device screen as context; it is meant to
 * run on the UI thread, where Toast can be made.
 */
package tasks;

import android.widget.Toast;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.view.activity.MainActivity;

/**
 * Tells the user there is no device to connect.
 */
public final class NoDeviceTask implements Runnable {
    public final MainActivity activity;

    public NoDeviceTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.noDevice, Toast.LENGTH_SHORT).show();
    }
}

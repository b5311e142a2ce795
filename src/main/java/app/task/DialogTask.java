package app.task;

import com.valnenor.devicescreen.view.activity.MainInputDeviceActivity;

import app.dialog.DeviceDialog;

/**
 * Updates the Q8W screen's device dialog: kind 0 closes it once a connect status arrives, kind 1
 * lists what the finished scan found.
 */
public final class DialogTask implements Runnable {
    public final MainInputDeviceActivity activity;
    public final int kind;

    public DialogTask(MainInputDeviceActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        DeviceDialog dialog = activity.deviceDialog;
        if (dialog == null) {
            return;
        }
        if (kind == 0) {
            dialog.dismiss();
        } else {
            dialog.refreshDevices();
        }
    }
}

/*
 * Turns each tablet callback into a text line. The line goes to the logger and then, while a
 * screen is attached, is appended to devices on that screen's UI thread and followed by a
 * ShowReadyTask. The screen is set through callback and cleared by onDestroy, and lines arriving
 * after that are only logged. log casts callback to MainActivity.
 */
package app.device.input;

import android.app.Activity;

import com.valnenor.devicescreen.cms.PerActivity;
import com.valnenor.devicescreen.view.activity.MainActivity;

import contract.DeviceView;
import logging.Logger;
import tasks.ShowErrorTask;
import tasks.ShowReadyTask;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The device screen's tablet callback: every line it hears from the tablet is added to devices,
 * the list the screen shows, and a connect status ends the screen's progress dialog.
 */
@PerActivity
public final class BleController extends AbstractTabletCallback {
    public DeviceView callback;
    public final ArrayList<Object> devices = new ArrayList<>();

    @Inject
    public BleController() {
    }

    /**
     * Adds a line to the shown list; any thread may call it.
     */
    public void log(String line) {
        Logger.getInstance().debug(line);
        // Reads callback once, so an onDestroy between the null check and the cast cannot null it
        // out.
        DeviceView view = callback;
        if (view == null) {
            return;
        }
        MainActivity activity = (MainActivity) view;
        activity.runOnUiThread(() -> {
            // devices is changed only inside the posted block, on the UI thread, never on the
            // calling thread.
            devices.add(line);
            new ShowReadyTask(activity).run();
        });
    }

    public void onDestroy() {
        callback = null;
    }

    @Override
    public void tabletConnectTypeCallback(int type) {
        log("connect type : " + type);
        DeviceView view = callback;
        // Both tasks go through runOnUiThread in this order, so the connect-type line is added
        // before ShowErrorTask runs.
        if (view != null) {
            ((Activity) view).runOnUiThread(new ShowErrorTask((MainActivity) view));
        }
    }

    @Override
    public void tabletBatteryLevelCallback(int battery, int batteryStatus) {
        log("battery : " + battery + ", status : " + batteryStatus);
    }

    @Override
    public void hardKeyDataCallback(byte state, int hardKeyIndex, int index) {
        log("key : " + hardKeyIndex + ", state : " + state);
    }

    @Override
    public void handlePointData(byte tabletStates, int penX, int penY, int pressure, int angle, short invert) {
        // The tablet state, angle and invert values are left out of the line.
        log("pen : " + penX + "," + penY + " pressure " + pressure);
    }

    @Override
    public void handleCompactPointData(byte status, int penX, int penY, short pressure) {
        // Same line shape as the full point data, and the status byte is dropped.
        log("pen : " + penX + "," + penY + " pressure " + pressure);
    }

    @Override
    public void handleMaxAttributes(int screenX, int screenY, int pressure) {
        log("max : " + screenX + "," + screenY + " pressure " + pressure);
    }
}

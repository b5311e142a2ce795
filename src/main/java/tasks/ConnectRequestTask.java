/*
 * Runnable that writes one "connect :" line, holding the device screen's device name and MAC
 * address, to that screen's BLE controller log.
 */
package tasks;

import com.valnenor.devicescreen.view.activity.MainActivity;

/**
 * Lists the connect request on the device screen.
 */
public final class ConnectRequestTask implements Runnable {
    public final MainActivity activity;

    public ConnectRequestTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bleController.log("connect : " + activity.deviceName + " " + activity.macAddress);
    }
}

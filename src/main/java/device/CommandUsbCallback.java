/*
 * Listens to the USB write of a key frame. Debug messages and exceptions are only logged. A write
 * status of 0 makes the Q6W screen's input adapter run onCommandSent.
 */
package device;

import com.valnenor.devicescreen.view.activity.Q6WConfigActivity;

import app.usb.core.DataListener;
import logging.Logger;

/**
 * The USB write of a key frame: once it went out, the input strip's text becomes the key's label.
 */
public final class CommandUsbCallback implements DataListener {
    public final DeviceController controller;
    public final int kind;

    public CommandUsbCallback(DeviceController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onDebugLog(String message) {
        Logger.getInstance().debug("command : " + message);
    }

    @Override
    public void onCmdWriteStatus(int cmdStatus) {
        Logger.getInstance().info("sendCmdWrite USB status=" + cmdStatus);
        // Only status 0 counts as sent; any other status is logged and nothing else happens. The
        // cast requires the controller's callback to be a Q6WConfigActivity.
        if (cmdStatus == 0 && controller.callback != null) {
            ((Q6WConfigActivity) controller.callback).inputTextAdapter.onCommandSent();
        }
    }

    @Override
    public void onException(Exception exception) {
        Logger.getInstance().error("command : " + exception.getMessage());
    }
}

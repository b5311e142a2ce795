/*
 * Listens to one rotation write. Debug lines and exceptions go to the logger, and a nonzero write
 * status puts back the rotation held from before the write.
 */
package callback;

import app.usb.core.DataListener;
import device.DeviceController;
import logging.Logger;

/**
 * The USB write of a rotation frame: a failed write restores the previous rotation.
 */
public final class RotationUsbCallback implements DataListener {
    public final int previousRotation;
    public final DeviceController controller;

    public RotationUsbCallback(int previousRotation, DeviceController controller) {
        this.previousRotation = previousRotation;
        this.controller = controller;
    }

    @Override
    public void onDebugLog(String message) {
        Logger.getInstance().debug("rotation : " + message);
    }

    @Override
    public void onCmdWriteStatus(int cmdStatus) {
        // Any nonzero status counts as a failure, not only -1. With no controller callback set,
        // nothing is restored.
        if (cmdStatus != 0 && controller.callback != null) {
            controller.restoreRotation(previousRotation);
        }
    }

    @Override
    public void onException(Exception exception) {
        // An exception is only logged and does not restore the rotation, unlike a failed write
        // status.
        Logger.getInstance().error("rotation : " + exception.getMessage());
    }
}

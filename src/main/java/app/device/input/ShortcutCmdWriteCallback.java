/*
 * DataListener that handles the result of a shortcut command write for a ShortcutKeysPresenter.
 * Status 0 tells the settings activity's input adapter that the command was sent, and any other
 * status is logged as an error.
 */
package app.device.input;

import com.valnenor.devicescreen.view.activity.ShortcutKeysSettingActivity;

import logging.Logger;
import app.usb.core.DataListener;
import app.view.ShortcutKeysView;

public final class ShortcutCmdWriteCallback implements DataListener {
    public final ShortcutKeysPresenter owner;

    @Override
    public void onCmdWriteStatus(int cmdStatus) {
        Logger.getInstance().debug("sendCmdWrite cmdStatus : " + cmdStatus);
        if (cmdStatus == 0) {
            // The owner's view is read when the callback fires, so nothing is updated once the
            // presenter has dropped its view.
            ShortcutKeysView view = owner.view;
            if (view != null) {
                // The strip's texts, joined with no separator, become the selected button's label.
                ((ShortcutKeysSettingActivity) view).inputTextAdapter.onCommandSent();
            }
            return;
        }
        Logger.getInstance().error("error!");
    }

    public ShortcutCmdWriteCallback(ShortcutKeysPresenter shortcutKeysPresenter) {
        this.owner = shortcutKeysPresenter;
    }

    @Override
    public void onDebugLog(String message) {
        Logger.getInstance().debug("debugLog : " + message);
    }

    @Override
    public void onException(Exception exception) {
    }
}

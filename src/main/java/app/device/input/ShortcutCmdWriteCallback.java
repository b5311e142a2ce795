package app.device.input;

import com.valnenor.devicescreen.view.activity.ShortcutKeysSettingActivity;

import logging.Logger;
import app.task.ShortcutUpdateTask;
import app.usb.core.DataListener;
import app.view.ShortcutKeysView;
import shortcut.keys.InputTextAdapter;

/**
 * Write-status listener for the shortcut settings screen. When a write succeeds, it pushes the
 * adapter's joined text to the selected slot.
 */
public final class ShortcutCmdWriteCallback implements DataListener {
    public final ShortcutKeysPresenter owner;

    @Override
    public void onCmdWriteStatus(int cmdStatus) {
        Logger.getInstance().debug("sendCmdWrite cmdStatus : " + cmdStatus);
        // A non-zero status only logs. Status 0 does nothing when the view, the adapter texts or
        // the adapter callback is null.
        if (cmdStatus == 0) {
            ShortcutKeysView view = owner.view;
            if (view != null) {
                ShortcutKeysSettingActivity activity = (ShortcutKeysSettingActivity) view;
                InputTextAdapter adapter = activity.keyboardListAdapter;
                if (adapter.texts != null) {
                    StringBuilder sb = new StringBuilder();
                    // Texts are joined with no separator, so ["a","b"] becomes "ab".
                    for (int i = 0; i < adapter.texts.size(); i++) {
                        sb.append(adapter.texts.get(i));
                    }
                    InputTextAdapter.InputTextCallback callback = adapter.callback;
                    if (callback != null) {
                        String text = sb.toString();
                        int selectedIndex = adapter.selectedIndex;
                        // The callback is cast to the activity, so it must be a
                        // ShortcutKeysSettingActivity.
                        ShortcutKeysSettingActivity target = (ShortcutKeysSettingActivity) callback;
                        target.runOnUiThread(new ShortcutUpdateTask(target, selectedIndex, text));
                        return;
                    }
                    return;
                }
                return;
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

package callback;

import com.hjq.permissions.OnPermissionCallback;
import com.valnenor.devicescreen.view.activity.Q6WConnectionChoiceActivity;

import java.util.List;

/**
 * The permission answer of the Q6W choice screen (kind 28): once all are granted the BLE scan
 * screen opens.
 */
public final class ResultCallback implements OnPermissionCallback {
    public final int kind;
    public final Q6WConnectionChoiceActivity activity;

    public ResultCallback(int kind, Q6WConnectionChoiceActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        if (allGranted && activity.choiceHelper != null) {
            activity.choiceHelper.startBleScan(activity);
        }
    }
}

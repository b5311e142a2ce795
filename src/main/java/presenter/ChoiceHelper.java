package presenter;

import android.app.Activity;
import android.content.Intent;

import com.valnenor.devicescreen.view.activity.Q6WBleConnectionActivity;

import contract.ChoiceCallback;

/**
 * Leads the Q6W choice screen to the BLE connection screen.
 */
public final class ChoiceHelper {
    public ChoiceCallback callback;

    public void startBleScan(Activity activity) {
        activity.startActivity(new Intent(activity, Q6WBleConnectionActivity.class));
    }

    public void release() {
        callback = null;
    }
}

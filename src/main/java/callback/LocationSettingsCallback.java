package callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import logging.Logger;

/**
 * Back from the location settings; the next resume checks location again.
 */
public final class LocationSettingsCallback implements ActivityResultCallback<ActivityResult> {
    @Override
    public void onActivityResult(ActivityResult result) {
        Logger.getInstance().info("location settings result : " + result.getResultCode());
    }
}

/*
 * One listener type serves both buttons of the location dialog, and kind chooses the behaviour.
 */
package callback;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.valnenor.devicescreen.view.activity.Q6WBleConnectionActivity;

/**
 * The location dialog's buttons: kind 0 opens the location settings, kind 1 cancels.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Q6WBleConnectionActivity activity;
    public final int kind;

    public DialogClickListener(Q6WBleConnectionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes for either kind. Any kind other than 0 only closes it.
        dialog.dismiss();
        if (kind == 0) {
            activity.locationSettingsLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}

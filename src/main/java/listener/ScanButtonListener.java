/*
 * Forwards a tap on the view it is set on to the search screen's checkPermissionAndScan; it keeps
 * the activity for as long as the listener lives.
 */
package listener;

import android.view.View;

import com.valnenor.devicescreen.view.activity.HwUgSearchActivity;

/**
 * The search button: checks permissions and location, then scans.
 */
public final class ScanButtonListener implements View.OnClickListener {
    public final HwUgSearchActivity activity;

    public ScanButtonListener(HwUgSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkPermissionAndScan();
    }
}

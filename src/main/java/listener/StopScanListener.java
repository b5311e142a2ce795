package listener;

import android.view.View;

import com.valnenor.hwugbluetoothsdk.UgBleFactory;

/**
 * The stop button: ends the running scan.
 */
public final class StopScanListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        UgBleFactory.getInstance().stopScanAbout();
    }
}

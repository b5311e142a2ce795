package listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnenor.devicescreen.view.activity.HwUgSearchActivity;
import com.valnenor.devicescreen.view.activity.MainActivity;

/**
 * A tap on a listed device opens its device screen, the device under the "deviceName" extra.
 */
public final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    public final HwUgSearchActivity activity;

    public DeviceItemClickListener(HwUgSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("deviceName", activity.devices.get(position));
        activity.startActivity(intent);
    }
}

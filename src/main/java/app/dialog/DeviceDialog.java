/*
 * Shows a list dialog backed by two parallel lists: devices, filled by the caller, and names, the
 * text rows built from it. refreshDevices rebuilds names from devices and notifies the adapter, so
 * devices added without that call are not shown. A tap dismisses the dialog and passes the device
 * at the tapped position to the activity's connectDevice.
 */
package app.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.view.activity.MainInputDeviceActivity;

import java.util.ArrayList;

/**
 * Lists the Q8W tablets the scan found; a tap connects the one picked.
 */
public final class DeviceDialog extends Dialog {
    public final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayAdapter<String> adapter;
    public final ListView list;

    public DeviceDialog(MainInputDeviceActivity activity) {
        super(activity);
        setTitle(R.string.main_input_scan);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
        list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // The row position indexes devices, which matches only while names was last rebuilt
            // from the current devices.
            activity.connectDevice(devices.get(position));
        });
        setContentView(list);
    }

    public void refreshDevices() {
        names.clear();
        for (BluetoothDevice device : devices) {
            // Name and address are joined by two spaces. A null name shows as "null" through
            // string concatenation.
            names.add(device.getName() + "  " + device.getAddress());
        }
        adapter.notifyDataSetChanged();
    }
}

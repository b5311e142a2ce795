/*
 * Runs on a device found by the scan and adds it to the search screen's lists. A device whose
 * address is already listed is skipped.
 */
package listener;

import android.bluetooth.BluetoothDevice;

import com.valnenor.devicescreen.view.activity.HwUgSearchActivity;

/**
 * Lists a found device by name, once per address.
 */
public final class DeviceFoundRunnable implements Runnable {
    public final HwUgSearchActivity activity;
    public final BluetoothDevice device;
    public final int rssi;

    public DeviceFoundRunnable(HwUgSearchActivity activity, BluetoothDevice device, int rssi) {
        this.activity = activity;
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        // Linear scan by address, so a device reported again by the same scan adds nothing.
        // Because run changes the adapter's data, it has to run on the UI thread.
        for (BluetoothDevice known : activity.devices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        activity.devices.add(device);
        // Uses the address when the device has no name, so both lists grow together and index i in
        // one matches index i in the other.
        activity.deviceNames.add(device.getName() != null ? device.getName() : device.getAddress());
        activity.deviceAdapter.notifyDataSetChanged();
    }
}

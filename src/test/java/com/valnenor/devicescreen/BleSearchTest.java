/*
 * Robolectric tests of the device search screen and the device screen. The search tests grant
 * permissions and turn location on, then seed the shadow scanner or the list of connected devices
 * and click search. They check the listed names, the progress dialog, and the activity started
 * with the chosen BluetoothDevice under the "deviceName" extra. The device screen tests start
 * MainActivity with or without that extra. They check the shown name and address, the dialog, the
 * controller's log after a connection, the screen-command frame a button writes, and the toast
 * shown when there is no device.
 */
package com.valnenor.devicescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.valnenor.devicescreen.view.activity.HwUgSearchActivity;
import com.valnenor.devicescreen.view.activity.MainActivity;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleSearchTest {

    /** The permissions are granted and location is on. */
    private static void allowScanning() {
        // Grants location and both Bluetooth runtime permissions, which the search needs before it
        // scans.
        shadowOf(Tablets.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        turnLocationOn();
    }

    private static void turnLocationOn() {
        LocationManager location = (LocationManager) Tablets.app().getSystemService(Context.LOCATION_SERVICE);
        // An enabled GPS provider is what counts as location being on here.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void aScanListsEachDeviceOnceAndATapOpensItsScreen() {
        allowScanning();
        BluetoothDevice first = Tablets.bleDevice("00:11:22:33:44:01", "Q8W-A");
        BluetoothDevice second = Tablets.bleDevice("00:11:22:33:44:02", "Pen-B");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Two different devices are queued before search is clicked, so both are delivered when
        // the scan starts.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(first, null, -40, 0L));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(second, null, -50, 0L));

        HwUgSearchActivity activity = Robolectric.buildActivity(HwUgSearchActivity.class).setup().get();
        activity.binding.btnSearch.performClick();
        // The first device is delivered again at -42, yet the name list still holds just two
        // entries.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(1, new ScanResult(first, null, -42, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.deviceNames.size());
        assertTrue(activity.deviceNames.containsAll(List.of("Q8W-A", "Pen-B")));
        // The progress dialog is shown while the scan runs.
        assertTrue(activity.progressDialog.isShowing());

        activity.binding.btnStopScan.performClick();
        // Stopping dismisses the dialog and sets the field to null rather than only hiding it.
        assertNull(activity.progressDialog);

        // The row is looked up by name because the test does not fix the list order. The extra
        // carries the BluetoothDevice object itself, not a name string.
        int position = activity.deviceNames.indexOf("Pen-B");
        activity.binding.lvDevice.performItemClick(null, position, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(second, started.getParcelableExtra("deviceName"));
    }

    @Test
    public void withoutTheBluetoothPermissionsTheSearchAsksForThemInsteadOfScanning() {
        // Only location is granted, so search requests BLUETOOTH_CONNECT then BLUETOOTH_SCAN, and
        // no scan callback is registered.
        shadowOf(Tablets.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        turnLocationOn();
        Tablets.bleDevice("00:11:22:33:44:09", "Q8W-D");
        HwUgSearchActivity activity = Robolectric.buildActivity(HwUgSearchActivity.class).setup().get();
        activity.binding.btnSearch.performClick();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void aConnectedQ8wOpensItsScreenAfterANamelessConnectedDevice() {
        allowScanning();
        BluetoothDevice nameless = Tablets.bleDevice("00:11:22:33:44:0A", null);
        BluetoothDevice q8w = Tablets.bleDevice("00:11:22:33:44:0B", "Q8W-E");
        BluetoothManager manager = (BluetoothManager) Tablets.app().getSystemService(Context.BLUETOOTH_SERVICE);
        // Both devices are registered as GATT-connected, the nameless one first.
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, nameless);
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, q8w);

        HwUgSearchActivity activity = Robolectric.buildActivity(HwUgSearchActivity.class).setup().get();
        // The search opens the device screen for the named connected device at once, skipping the
        // nameless one before it.
        activity.binding.btnSearch.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(q8w, started.getParcelableExtra("deviceName"));
    }

    @Test
    public void theDeviceScreenShowsItsDeviceConnectsAndSendsScreenCommands() {
        BluetoothDevice device = Tablets.bleDevice("00:11:22:33:44:03", "Q8W-C");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Tablets.app(), MainActivity.class).putExtra("deviceName", device)).setup().get();
        // The name is shown after a "Device name: " prefix; the MAC address is shown unchanged.
        assertEquals("Device name: Q8W-C", activity.binding.tvShowDeviceName.getText().toString());
        assertEquals("00:11:22:33:44:03", activity.binding.tvMacAddress.getText().toString());
        // The progress dialog stays up until the connection is accepted.
        assertTrue(activity.progressDialog.isShowing());

        // Accepting the connection adds "connect type : 0" to the controller's list and dismisses
        // the dialog.
        BluetoothGatt gatt = Tablets.acceptConnection(device);
        assertTrue(activity.bleController.devices.contains("connect type : 0"));
        assertNull(activity.progressDialog);

        // button2 writes the screen frame 0x23 0x01 with 16 and 9.
        activity.binding.button2.performClick();
        assertArrayEquals(new byte[]{0x02, (byte) 0xB2, 0x23, 0x01, 16, 9}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void withoutADeviceItDoesNotConnect() {
        // The singleton is closed first, so no device from an earlier test is left in it.
        UgBleFactory.getInstance().closeBleDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Tablets.app(), MainActivity.class)).setup().get();
        // Without the extra there is no dialog, the factory holds no device, and the noDevice
        // toast is shown.
        assertNull(activity.progressDialog);
        assertNull(UgBleFactory.getInstance().getBleDevice());
        assertEquals(activity.getString(R.string.noDevice), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Covers how a Q6W is reached. The choice screen's USB card opens configuration only when a Q6W is
 * attached, and its Bluetooth card opens the scan screen. The scan screen lists devices, enables
 * Connect once a row is picked, bonds an unbonded device before connecting, and asks to turn
 * Bluetooth on when it is off. A finished Bluetooth connection opens configuration with
 * connection_type "ble".
 */
package com.valnenor.devicescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.valnenor.devicescreen.view.activity.Q6WBleConnectionActivity;
import com.valnenor.devicescreen.view.activity.Q6WConfigActivity;
import com.valnenor.devicescreen.view.activity.Q6WConnectionChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Q6WConnectionTest {

    private static Q6WConnectionChoiceActivity choice() {
        return Robolectric.buildActivity(Q6WConnectionChoiceActivity.class).setup().get();
    }

    @Test
    public void usbCardOpensTheConfigurationOnlyWithAQ6wAttached() {
        Q6WConnectionChoiceActivity activity = choice();
        activity.binding.ivCardUsb.performClick();
        // With nothing attached, the card starts no activity and only shows the not-detected
        // toast.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.q6w_usb_not_detected), ShadowToast.getTextOfLatestToast());

        Tablets.attach(10497, "Q6W", true);
        activity.binding.ivCardUsb.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Q6WConfigActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("usb", started.getStringExtra("connection_type"));
    }

    @Test
    public void bleCardWithPermissionsOpensTheBleScreen() {
        // Location and Bluetooth permissions are granted up front, so the card's click goes
        // straight to the scan screen.
        shadowOf(Tablets.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Q6WConnectionChoiceActivity activity = choice();
        activity.binding.ivCardBle.performClick();
        assertEquals(Q6WBleConnectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Location is switched on, and each device is queued as a shadow scan result before the
     * activity is built. The scan the activity starts during setup then reports them, and idling
     * delivers those results to the list.
     */
    private static Q6WBleConnectionActivity bleScreenListing(BluetoothDevice... devices) {
        LocationManager location = (LocationManager) Tablets.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        for (BluetoothDevice device : devices) {
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -40, 0L));
        }
        Q6WBleConnectionActivity activity = Robolectric.buildActivity(Q6WBleConnectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void select(Q6WBleConnectionActivity activity, BluetoothDevice device) {
        // indexOf gives -1 for a device missing from the adapter, and no view holder exists for
        // that position.
        int position = activity.deviceAdapter.devices.indexOf(device);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these calls findViewHolderForAdapterPosition returns null.
        activity.binding.rvDevices.measure(0, 0);
        activity.binding.rvDevices.layout(0, 0, 480, 800);
        ((androidx.recyclerview.widget.RecyclerView) activity.binding.rvDevices).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theScanListsDevicesAndABondedOneConnectsAndOpensTheConfiguration() {
        BluetoothDevice first = Tablets.bleDevice("00:11:22:33:44:21", "Q6W-1");
        BluetoothDevice second = Tablets.bleDevice("00:11:22:33:44:22", "Q6W-2");
        // Only the second device is bonded, so selecting it connects without a bond step.
        shadowOf(second).setBondState(BluetoothDevice.BOND_BONDED);
        Q6WBleConnectionActivity activity = bleScreenListing(first, second);
        assertEquals(2, activity.deviceAdapter.devices.size());
        TextView connect = (TextView) activity.binding.btnConnect;
        // Connect stays disabled until a row is selected.
        assertFalse(connect.isEnabled());

        select(activity, second);
        assertTrue(connect.isEnabled());
        connect.performClick();
        Tablets.acceptConnection(second);
        // Configuration is expected only once acceptConnection has completed the link.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Q6WConfigActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ble", started.getStringExtra("connection_type"));
    }

    @Test
    public void anUnbondedDeviceIsBondedFirst() {
        BluetoothDevice device = Tablets.bleDevice("00:11:22:33:44:23", "Q6W-3");
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        // setCreatedBond(true) makes the shadow's createBond succeed, so the screen waits for the
        // bond with no GATT opened yet.
        shadowOf(device).setCreatedBond(true);
        Q6WBleConnectionActivity activity = bleScreenListing(device);
        select(activity, device);
        activity.binding.btnConnect.performClick();
        assertTrue(activity.bondingInProgress);
        assertTrue(shadowOf(device).getBluetoothGatts().isEmpty());

        // The bond-state broadcast carrying BOND_BONDED is what lets the screen go on to connect.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        shadowOf(Looper.getMainLooper()).idle();
        Tablets.acceptConnection(device);
        assertEquals("ble", shadowOf(activity).getNextStartedActivity().getStringExtra("connection_type"));
    }

    @Test
    public void aBondThatCannotStartIsRolledBack() {
        BluetoothDevice device = Tablets.bleDevice("00:11:22:33:44:24", "Q6W-4");
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        // With createBond failing, the screen must undo its bonding state: the flag is cleared,
        // Connect is re-enabled and the connect-failed toast is shown.
        shadowOf(device).setCreatedBond(false);
        Q6WBleConnectionActivity activity = bleScreenListing(device);
        select(activity, device);
        activity.binding.btnConnect.performClick();
        assertFalse(activity.bondingInProgress);
        assertTrue(activity.binding.btnConnect.isEnabled());
        assertEquals(activity.getString(R.string.ble_connect_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withBluetoothOffItAsksToTurnItOn() {
        // With Bluetooth off at start, setup launches the enable request for a result and marks it
        // pending.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Q6WBleConnectionActivity activity = Robolectric.buildActivity(Q6WBleConnectionActivity.class).setup().get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(activity.bluetoothPending);
    }
}

package component;

import android.app.Activity;
import android.content.Intent;

import com.valnenor.devicescreen.view.activity.ChooseDeviceActivity;
import com.valnenor.devicescreen.view.activity.ConnectDeviceActivity;
import com.valnenor.devicescreen.view.activity.Q6WConfigActivity;

/**
 * The app component every screen takes in onCreate: it knows how the screens lead to each other.
 */
public final class AppComponent {

    /**
     * Opens the USB connect screen of the chosen tablet.
     */
    public void startConnectDevice(Activity activity) {
        activity.startActivity(new Intent(activity, ConnectDeviceActivity.class));
    }

    /**
     * Leaves a device screen for the tablet chooser.
     */
    public static void navigateBack(Activity activity) {
        activity.startActivity(new Intent(activity, ChooseDeviceActivity.class));
    }

    /**
     * Opens the Q6W configuration over "usb" or "ble".
     */
    public static void startConnection(Activity activity, String connectionType) {
        Intent intent = new Intent(activity, Q6WConfigActivity.class);
        intent.putExtra("connection_type", connectionType);
        activity.startActivity(intent);
    }
}

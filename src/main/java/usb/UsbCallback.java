package usb;

/**
 * What the USB monitor and receiver report about the attached tablet. Statuses: 0 ready, 9 a
 * supported tablet, -9 not a supported tablet, -4 detached or permission refused.
 */
public interface UsbCallback {
    void onDeviceStatus(int status);

    void onUsbManagerInfo(String usbManagerStr);

    void onUsbException(Exception e);

    void onUsbDeviceInfo(String usbDeviceStr);

    /**
     * The answer to the USB permission request, for a listener the receiver holds.
     */
    default void onPermissionResult(boolean granted) {
    }

    /**
     * Follows status 0: the tablet is open and answers commands.
     */
    default void onDeviceReady() {
    }
}

package com.pentablet.usb.base;

/**
 * Stand-in for the USB base library's device type holder (the library is not served): the tablet
 * the user chose, shared by all screens.
 */
public final class DeviceTypeUtil {
    public enum DeviceType {
        Q6, Q8W, Q6W
    }

    public static DeviceType deviceType;
}

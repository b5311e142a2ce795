package app.usb.core;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * A USB device with the manager it was found through.
 */
public class UsbDeviceBase {
    public UsbManager usbManager;
    public UsbDevice usbDevice;
}

package app.usb.device;

import android.hardware.usb.UsbDeviceConnection;

import app.usb.core.UsbDeviceBase;

/**
 * Device info together with its connection
 */
public final class UsbConnectionHolder extends UsbDeviceBase {
	/**
	 * Connection used for transfers
	 */
	public UsbDeviceConnection connection;
}

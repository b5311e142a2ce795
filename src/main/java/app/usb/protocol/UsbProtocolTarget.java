/*
 * Adds a mutable USB device connection, held in a public field, to the UsbDeviceBase fields.
 */
package app.usb.protocol;

import android.hardware.usb.UsbDeviceConnection;

import app.usb.core.UsbDeviceBase;

public final class UsbProtocolTarget extends UsbDeviceBase {
	public UsbDeviceConnection connection;
}

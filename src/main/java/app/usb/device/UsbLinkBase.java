/*
 * Concrete class that implements UsbTransportApi and declares no members of its own.
 */
package app.usb.device;

public class UsbLinkBase implements UsbTransportApi {
}

/*
 * Groups USB transport types under ProtocolCallback and adds no methods.
 */
package app.usb.device;

import app.usb.api.ProtocolCallback;

public interface UsbTransportApi extends ProtocolCallback {
}

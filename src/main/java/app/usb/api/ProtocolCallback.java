package app.usb.api;

/**
 * Marks the parts that take part in the USB protocol.
 */
public interface ProtocolCallback {
}

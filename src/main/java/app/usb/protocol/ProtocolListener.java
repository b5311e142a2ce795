/*
 * Extends ProtocolCallback with a single send method that takes a text message.
 */
package app.usb.protocol;

import app.usb.api.ProtocolCallback;

public interface ProtocolListener extends ProtocolCallback {
	void send(String message);
}

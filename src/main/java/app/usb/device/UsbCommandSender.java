/*
 * Sends commands to a USB device through one shared sender, whose worker holds the connection, the
 * out endpoint and a read thread. init must run first: it closes any earlier worker's connection,
 * creates a new worker, and runs that worker's device check, which also records the out endpoint's
 * packet size. Pen and shortcut commands build fixed packets, raw commands are sent as given, and
 * each write is a 500 ms bulk transfer to the claimed out endpoint.
 */
package app.usb.device;

import android.hardware.usb.UsbEndpoint;

import com.valnenor.devicescreen.receiver.USBDeviceBroadcastReceiver;

import app.state.BleState;
import lock.LockHolder;
import app.usb.core.DataListener;
import app.usb.core.StatusReporter;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * USB data transmits
 */

public final class UsbCommandSender {

	/**
	 * Java class initialization creates the instance when InstanceHolder is first accessed.
	 */
	public static final class InstanceHolder {
		public static final UsbCommandSender instance =
				new UsbCommandSender();
	}

	public UsbDeviceWorker worker;

	/**
	 * initialization
	 */
	public final void init(
			UsbConnectionHolder usbInfo,
			StatusReporter statusReporter
	) {
		if (worker != null) {
			BleState.checkNotNull(worker.usbConnection);
			worker.usbConnection.close();
		}
		worker = new UsbDeviceWorker(usbInfo);
		final String str = "initData";
		// Errors from logging or the device check are printed and swallowed, and the new worker
		// stays in place either way.
		try {
			int receiverState = USBDeviceBroadcastReceiver.state;
			USBDeviceBroadcastReceiver.Holder.INSTANCE.reporterRef =
					new WeakReference<>(statusReporter);
			statusReporter.log(str);

			worker.runDeviceCheck(statusReporter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * send pen command
	 *
	 * @param val value
	 * @param address address
	 * @return whether the transfer succeeded
	 */
	public final boolean sendPenCommand(
			int val,
			int address
	) {
		BleState.checkNotNull(worker);

		final UsbDeviceWorker worker = this.worker;
		// Pen commands on one worker run one at a time. The empty blocks on LockHolder only
		// wait until no other thread holds it.
		synchronized (worker) {
			synchronized (LockHolder.getInstance()) {}
			int result = -1;
			// packetSize stays 0 until the device check records it, so 20-byte packets are sent
			// before then; bytes past index 5 stay zero.
			int length = worker.packetSize > 0 ? worker.packetSize : 20;

			String address2 =
					String.format("%02x",
							address
					);

			byte[] command = new byte[length];
			synchronized (LockHolder.getInstance()) {}
			command[0] = 0x02;
			command[1] = (byte) 0xB2;
			command[2] = 0x21;
			command[3] = 0x01;
			final String hexString = String.format("%02x", val);
			// address and val must be 0..127: "%02x" of 16 gives "10", which parses to 16, but 200
			// gives "c8", which Byte.parseByte rejects with a NumberFormatException thrown before
			// the try.
			command[4] = Byte.parseByte(address2, 16);
			command[5] = Byte.parseByte(hexString, 16);
			try {
				UsbEndpoint usbEndpoint = worker.claimOutEndpoint();
				if (usbEndpoint != null &&
						worker.usbConnection != null) {
					LockHolder lock = LockHolder.getInstance();
					byte mode = command[3];
					synchronized (lock) {}
					result = worker.usbConnection.bulkTransfer(usbEndpoint, command, command.length, 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Stays -1 when no endpoint or connection is found, so that case returns false.
			return result >= 0;
		}
	}


	/**
	 * 发送自定义命令
	 *
	 * @param keyCode
	 * @param listener
	 */
	public final void sendShortcutKeyCommand(
			final int keyCode,
			DataListener listener
	) {
		BleState.checkNotNull(listener);
		BleState.checkNotNull(worker);
		String str = "sendShortcutKeyCommand";
		listener.onDebugLog(str);

		UsbDeviceWorker worker = this.worker;
		// Only the first listener is stored, and the worker holds it weakly, so it can be
		// collected unless the caller keeps a reference.
		if (worker.getListener() == null) {
			worker.listenerRef =
					new WeakReference<>(listener);
		}

		// restart the reading thread unless it is running
		if (!(worker.readThread != null
				&& worker.running)) {
			// The old thread loses its listener and running is cleared to end its loop; the new
			// ReadThread sets running back to true in its constructor.
			UsbDeviceWorker.ReadThread thread = worker.readThread;
			if (thread != null) {
				thread.listener = null;
				worker.running = false;
				worker.readThread = null;
			}
			if (worker.readThread == null) {
				worker.readThread = worker.new ReadThread();
				worker.readThread.listener = listener;
				worker.readThread.start();
			}
		}

		byte[] command = new byte[9];
		command[0] = 0x02;
		command[1] = (byte) 0xB2;
		command[2] = 0x22;
		command[3] = 0x00;
		// The cast keeps keyCode's low eight bits, so 0x141 is sent as 0x41.
		command[4] = (byte) keyCode;

		try {
			UsbEndpoint usbOutEndpoint = worker.claimOutEndpoint();
			if ((usbOutEndpoint != null)
					&& worker.usbConnection != null) {
				synchronized (LockHolder.getInstance()) {}
				String message = "sendCmd : "
						+ Arrays.toString(command);
				listener.onDebugLog(message);

				int bulkTransfer = worker.usbConnection.bulkTransfer(
						usbOutEndpoint, command, command.length, 500);
				// bulkTransfer returns the byte count, or a negative value on failure; listeners
				// see 0 or -1 through onCmdWriteStatus.
				if (bulkTransfer >= 0) {
					final int SUCCESS = 0;
					listener.onCmdWriteStatus(SUCCESS);
				} else {
					final int FAILED = -1;
					listener.onCmdWriteStatus(FAILED);

					Exception customException = new Exception("Failed!");
					listener.onException(customException);
				}
			} else {
				final String null_exception_string = "UsbEndpoint is Null!";
				Exception customException = new Exception(null_exception_string);
				listener.onException(customException);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public final void sendRawCommand(
			final byte[] command,
			DataListener listener
	) {
		BleState.checkNotNull(worker);
		final String stateString = "sendShortcutKeyCommand";
		listener.onDebugLog(stateString);

		UsbDeviceWorker worker = this.worker;
		UsbEndpoint usbOutEndpoint;
		// A command shorter than four bytes, a missing endpoint, or any thrown error reaches no
		// listener callback; these failures are only printed or skipped.
		try {
			usbOutEndpoint = worker.claimOutEndpoint();
			if ((usbOutEndpoint != null) && (worker.usbConnection != null)) {
				byte[] data = command;
				LockHolder lock = LockHolder.getInstance();
				byte mode = data[3];
				synchronized (lock) {}

				int mtDate = worker.usbConnection.bulkTransfer(
						usbOutEndpoint, data, data.length, 500);
				listener.onDebugLog("result : " + mtDate);
				// Unlike sendShortcutKeyCommand, a failed write reports only -1, with no
				// onException call.
				if (mtDate >= 0) {
					final int SUCCESS = 0;
					listener.onCmdWriteStatus(SUCCESS);
				} else {
					final int FAILED = -1;
					listener.onCmdWriteStatus(FAILED);

					Exception customException = new Exception("Failed!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

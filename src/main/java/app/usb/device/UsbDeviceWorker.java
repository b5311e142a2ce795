package app.usb.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import app.state.BleState;
import app.util.ProductIds;
import lock.LockHolder;
import app.usb.core.DataListener;
import app.usb.core.StatusReporter;
import app.usb.monitor.UsbMonitor;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

/**
 * Claims the device's endpoints, checks the device and reads incoming data
 * on a background thread.
 */
public final class UsbDeviceWorker {
	/**
	 * USB manager
	 */
	public final UsbManager usbManager;
	/**
	 * USB device
	 */
	public final UsbDevice usbDevice;
	/**
	 * usbDevice connection
	 */
	public final UsbDeviceConnection usbConnection;
	/**
	 * interface of the claimed out endpoint
	 */
	public UsbInterface usbInterface;
	/**
	 * Event listener
	 */
	public WeakReference<DataListener> listenerRef;
	/**
	 * Thread execution state
	 */
	public volatile boolean running = false;
	/**
	 * reading thread
	 */
	public ReadThread readThread;
	/**
	 * In endpoint the reading thread receives data from
	 */
	public UsbEndpoint inEndpoint;
	/**
	 * Max packet size of the out endpoint
	 */
	public int packetSize;

	/**
	 * create a worker for the given device info
	 * @param usbInfo
	 */
	public UsbDeviceWorker(
			UsbConnectionHolder usbInfo
	) {
		// The manager, device and connection are final; a new connection needs a new worker.
		usbManager = usbInfo.usbManager;
		usbDevice = usbInfo.usbDevice;
		usbConnection = usbInfo.connection;
		BleState.checkNotNull(usbManager);
		BleState.checkNotNull(usbDevice);
		BleState.checkNotNull(usbConnection);
	}

	/**
	 * Forcibly claims the interface of an out endpoint and returns that endpoint
	 * @return UsbEndpoint, or null if there is none
	 */
	public final UsbEndpoint claimOutEndpoint() {
		// Claims, with force, every interface that has an out endpoint. The break leaves only the
		// endpoint loop, so the last such interface wins and usbInterface is set to it. ReadThread
		// then searches that interface for the in endpoint. Returns null when no out endpoint
		// exists.
		UsbEndpoint usbEndpoint = null;
		BleState.checkNotNull(usbDevice);
		BleState.checkNotNull(usbConnection);
		for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
			UsbInterface intf = usbDevice.getInterface(i);
			int j = 0;
			while (j < intf.getEndpointCount()) {
				UsbEndpoint endpoint = intf.getEndpoint(j);
				if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
					usbInterface = intf;
					usbConnection.claimInterface(intf, true);
					LockHolder lock = LockHolder.getInstance();
					endpoint.getMaxPacketSize();
					synchronized (lock) {
						usbEndpoint = endpoint;
					}
					break;
				}
				j++;
			}
		}
		return usbEndpoint;
	}

	/**
	 * Checks whether the device is supported and reports the status
	 *
	 * @param statusReporter
	 */
	public final void runDeviceCheck(StatusReporter statusReporter) {
		BleState.checkNotNull(usbManager);
		BleState.checkNotNull(usbDevice);

		String str = "runLogic";
		statusReporter.log(str);

		int vendorId = usbDevice.getVendorId();
		int productId = usbDevice.getProductId();

		statusReporter.log("vid : " + vendorId + ",pid : " + productId);

		str = "isUsbDevicePidFlag";
		String invalidFlag = "-9";

		boolean adapterFlag = false;


		statusReporter.log(str);

		//check vendor id and product id
		BleState.checkNotNull(usbDevice);
		if (usbDevice != null) {

			// Both the vendor id and a supported product id must match.
			adapterFlag = (vendorId == UsbMonitor.VENDOR_ID &&
					ProductIds.isSupported(productId));

			statusReporter.log("adapterFlag : " + adapterFlag);

			// On success the reporter sees ProductIds.adapterStatus, 9, ProductIds.status, then 0,
			// in that order. On failure it sees only -9.
			if (adapterFlag) {
				int status = ProductIds.adapterStatus;
				statusReporter.onStatus(status);
			}
		} else {
			synchronized (LockHolder.getInstance()) {
				adapterFlag = false;              //set false,because device is NULL
			}
		}

		if (adapterFlag) {
			/**
			 * isUsbDevicePidFlag 9, valid vendorId and productId
			 */
			int status = 9;
			statusReporter.onStatus(status);

			statusReporter.log(str + " " + status);

			BleState.checkNotNull(usbConnection);

			//init UsbEndpoint
			UsbEndpoint usbEndpoint = claimOutEndpoint();
			// A device with no out endpoint makes this throw. UsbCommandSender.init catches it,
			// and 0 is never reported.
			int packetSize = usbEndpoint.getMaxPacketSize();
			// sendPenCommand sizes its commands from this value.
			this.packetSize = packetSize;

			statusReporter.log("ProductIdUtil.status : " + ProductIds.status);

			status = ProductIds.status;
			statusReporter.onStatus(status);

			statusReporter.onStatus(0);
		} else {

			statusReporter.log(str + " " + invalidFlag);
			statusReporter.onStatus(-9);
		}
	}

	public final DataListener getListener() {
		// Null when no listener was set or it has been collected.
		return listenerRef != null ? listenerRef.get() : null;
	}

	/**
	 * data receive Thread
	 */
	public final class ReadThread extends Thread {
		/**
		 * Event listener
		 */
		public DataListener listener;

		public ReadThread() {
			// Set here, before start(); clearing it ends the loop after the current wait returns.
			running = true;
		}

		public final void dispatchBuffer(
				ByteBuffer buffer
		) {
			// The whole backing array is passed, so its length is the max packet size, not the
			// number of bytes received. The same array is reused for every read, so listeners must
			// copy what they keep.
			final byte[] bytes = buffer.array();
			if (bytes != null && bytes.length > 0) {
				StringBuilder sb = new StringBuilder(bytes.length);
				for (byte b : bytes) {
					sb.append(String.format("%02X ", b));
				}
			}
			//prefer the thread's own listener, else the worker's
			if (listener != null) {
				listener.onShortcutKeyData(bytes);
			} else {
				DataListener l = getListener();
				if (l != null)
					l.onShortcutKeyData(bytes);
			}
			buffer.clear();
		}

		@Override
		public final void run() {
			super.run();
			UsbRequest usbRequest = new UsbRequest();
			try {
				// Claim the interface (forced)
				claimOutEndpoint();
				// InEndpoint usbEndpoint
				for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
					final UsbEndpoint usbAdapterInEndpoint = usbInterface.getEndpoint(i);
					if (usbAdapterInEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
						inEndpoint = usbAdapterInEndpoint;
						break;
					}
				}
				// Throws if no in endpoint was found; the catch below then ends the thread.
				UsbEndpoint endpointIn = Objects.requireNonNull(inEndpoint);
				int bufferSize = endpointIn.getMaxPacketSize();
				ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
				buffer.order(ByteOrder.nativeOrder());
				if (!usbRequest.initialize(usbConnection, inEndpoint))
					return;
				usbRequest.setClientData(this);
				while (running) {
					// From API 26 the request fills the buffer's remaining space; older versions
					// pass the length explicitly. Data is dispatched only when this request is the
					// one that completed.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						if (usbConnection != null &&
								usbRequest.queue(buffer) &&
								(usbConnection.requestWait() == usbRequest)) {
							dispatchBuffer(buffer);
							buffer.clear();
						}
					} else {
						if (usbConnection != null &&
								usbRequest.queue(buffer, bufferSize) &&
								(usbConnection.requestWait() == usbRequest)) {
							dispatchBuffer(buffer);
							buffer.clear();
						}
					}
				}

			} catch (Exception e) {
				// Any exception ends the thread after it is printed.
				e.printStackTrace();
			} finally {
				// However reading ends, its request is let go.
				usbRequest.close();
			}
		}
	}

}

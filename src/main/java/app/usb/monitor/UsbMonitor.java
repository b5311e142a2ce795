package app.usb.monitor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.valnenor.devicescreen.receiver.USBDeviceBroadcastReceiver;

import app.usb.core.StatusReporter;
import app.usb.device.UsbCommandSender;
import app.usb.device.UsbConnectionHolder;
import usb.UsbCallback;

/**
 * Finds the attached tablet, asks for the USB permission when needed, opens it and hands it to the
 * command sender, which reports the device check to the callback.
 */
public final class UsbMonitor {
    public static final class InstanceHolder {
        public static final UsbMonitor instance = new UsbMonitor();
    }

    public static final int VENDOR_ID = 0x28BD;
    public static final String ACTION_USB_PERMISSION = "com.valnenor.devicescreen.USB_PERMISSION";

    /**
     * Registered while the permission answer is awaited.
     */
    public UsbCallback pendingCallback;
    /**
     * The receiver holds the reporter weakly; this keeps it alive.
     */
    public StatusReporter reporter;
    private Context receiverContext;

    public synchronized void register(Context context, UsbCallback callback) {
        Context appContext = context.getApplicationContext();
        registerReceiver(appContext);
        UsbManager usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return;
        }
        callback.onUsbManagerInfo("devices : " + usbManager.getDeviceList().size());
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() != VENDOR_ID) {
                continue;
            }
            if (!usbManager.hasPermission(device)) {
                // One request at a time; the callback of the latest register gets the answer.
                boolean asked = pendingCallback != null;
                pendingCallback = callback;
                if (!asked) {
                    Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(appContext.getPackageName());
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                    usbManager.requestPermission(device, PendingIntent.getBroadcast(appContext, 0, intent, flags));
                }
                return;
            }
            UsbDeviceConnection connection = usbManager.openDevice(device);
            if (connection == null) {
                callback.onUsbException(new Exception("openDevice failed : " + device.getDeviceName()));
                return;
            }
            UsbConnectionHolder holder = new UsbConnectionHolder();
            holder.usbManager = usbManager;
            holder.usbDevice = device;
            holder.connection = connection;
            reporter = new StatusReporter(callback);
            UsbCommandSender.InstanceHolder.instance.init(holder, reporter);
            return;
        }
    }

    /**
     * The receiver's permission answer: a granted device is opened for the callback that waited,
     * unless that callback is the listener that registers again itself.
     */
    public void onPermissionResult(Context context, boolean granted, UsbCallback selfRegistering) {
        UsbCallback callback;
        synchronized (this) {
            callback = pendingCallback;
            pendingCallback = null;
        }
        if (callback == null || callback == selfRegistering) {
            return;
        }
        if (granted) {
            register(context, callback);
        } else {
            callback.onDeviceStatus(-4);
        }
    }

    private void registerReceiver(Context appContext) {
        if (receiverContext == appContext) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(USBDeviceBroadcastReceiver.Holder.INSTANCE, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(USBDeviceBroadcastReceiver.Holder.INSTANCE, filter);
        }
        receiverContext = appContext;
    }
}

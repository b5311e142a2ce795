package com.valnenor.devicescreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import app.usb.core.StatusReporter;
import app.usb.monitor.UsbMonitor;
import usb.UsbCallback;

import java.lang.ref.WeakReference;

/**
 * The one USB receiver: it hands the permission answer to the monitor and to tabletListenerRef,
 * registers tabletListenerRef with the monitor when a tablet is attached, and reports a detached
 * tablet (-4) to the reporter of the open device and to callbackReference.
 */
public final class USBDeviceBroadcastReceiver extends BroadcastReceiver {
    public static final class Holder {
        public static final USBDeviceBroadcastReceiver INSTANCE = new USBDeviceBroadcastReceiver();
    }

    /**
     * The last event: 1 permission granted, -1 refused, 2 attached, -4 detached.
     */
    public static int state;
    public static WeakReference<UsbCallback> tabletListenerRef;
    public WeakReference<StatusReporter> reporterRef;
    public WeakReference<UsbCallback> callbackReference;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        UsbCallback listener = tabletListenerRef != null ? tabletListenerRef.get() : null;
        if (UsbMonitor.ACTION_USB_PERMISSION.equals(action)) {
            boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            state = granted ? 1 : -1;
            if (listener != null) {
                listener.onPermissionResult(granted);
            }
            UsbMonitor.InstanceHolder.instance.onPermissionResult(context, granted, listener);
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            state = 2;
            // The listener that waits for a tablet takes the path it takes at start.
            if (listener != null) {
                UsbMonitor.InstanceHolder.instance.register(context, listener);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            state = -4;
            StatusReporter reporter = reporterRef != null ? reporterRef.get() : null;
            if (reporter != null) {
                reporter.onStatus(-4);
            }
            UsbCallback callback = callbackReference != null ? callbackReference.get() : null;
            if (callback != null && (reporter == null || reporter.callback != callback)) {
                callback.onDeviceStatus(-4);
            }
        }
    }
}

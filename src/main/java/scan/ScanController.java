/*
 * Runs a time-limited BLE scan on the platform scanner and forwards the results to one listener at
 * a time. startScan first ends any earlier scan, then calls onRefresh, starts scanning and posts a
 * timeout on the main looper that calls stopScan. stopScan cancels that timeout, stops the scanner
 * and gives onScanStopped to the listener that was active; it clears the listener first, so
 * repeated stops notify only once. Results are filtered by address through a set that is emptied
 * at each start, unless duplicateScan is set. The entry points all synchronize on the instance.
 */
package scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import listener.BleScanListener;
import logging.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Scans for BLE devices for a given time and hands each one found, and the end of the scan, to the
 * listener.
 */
public final class ScanController {
    /**
     * Lets a device be reported each time the scanner sees it, not only the first time.
     */
    public static boolean duplicateScan;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Addresses seen during the current scan; add returns false for a repeat.
     */
    private final Set<String> reported = new HashSet<>();
    /**
     * A single Runnable instance is kept so that removeCallbacks can find and cancel the posted
     * timeout.
     */
    private final Runnable timeout = this::stopScan;
    private BluetoothLeScanner scanner;
    private BleScanListener listener;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            report(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                report(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.getInstance().error("scan failed : " + errorCode);
            // A failed scan ends the same way a timeout does, so the listener still receives
            // onScanStopped.
            stopScan();
        }
    };

    public synchronized void startScan(Context context, BleScanListener listener, long millis) {
        // A scan that is still running is ended, and its listener told, before the new listener is
        // stored.
        stopScan();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        // With no manager, a disabled adapter or no scanner, the listener gets onScanStopped
        // without onRefresh and is never stored.
        if (leScanner == null) {
            listener.onScanStopped();
            return;
        }
        this.listener = listener;
        reported.clear();
        listener.onRefresh();
        try {
            leScanner.startScan(scanCallback);
            scanner = leScanner;
            handler.postDelayed(timeout, millis);
        } catch (SecurityException e) {
            Logger.getInstance().error("scan refused : " + e.getMessage());
            // The scanner field is assigned only after startScan succeeds, so it is still null
            // here and no timeout has been posted. The listener is therefore told directly.
            this.listener = null;
            listener.onScanStopped();
        }
    }

    public synchronized void stopScan() {
        handler.removeCallbacks(timeout);
        // Once the listener is cleared here, report drops any later result.
        BleScanListener ended = listener;
        listener = null;
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (Exception e) {
                Logger.getInstance().error("stopScan : " + e.getMessage());
            }
            scanner = null;
        }
        if (ended != null) {
            ended.onScanStopped();
        }
    }

    private synchronized void report(ScanResult result) {
        if (listener == null || result.getDevice() == null) {
            return;
        }
        // Example: with duplicateScan false, a second result for the same address is dropped. With
        // it true, the address is already in the set, but the device is reported again with its
        // new RSSI.
        if (!reported.add(result.getDevice().getAddress()) && !duplicateScan) {
            return;
        }
        listener.onDeviceFound(result.getDevice(), result.getRssi());
    }
}

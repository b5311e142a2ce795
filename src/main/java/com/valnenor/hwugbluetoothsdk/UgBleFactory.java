/*
 * Exposes Bluetooth tablet operations through one lazily created factory instance that passes each
 * call to its BluetoothPresenter or to the presenter's data sender, connection manager and scan
 * controller. closeBleDevice ends the instance's life: it closes the connection, then nulls both
 * the presenter and the static instance, so later work must go through getInstance to get a fresh
 * factory and presenter. Most methods catch exceptions and print them, returning false or null
 * where a value is expected. Locking is mixed: some methods synchronize on the factory, others on
 * the presenter or the connection manager.
 */
package com.valnenor.hwugbluetoothsdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import lock.LockHolder;
import com.valnenor.hwugbluetoothsdk.entity.BleDevice;
import com.valnenor.hwugbluetoothsdk.impl.IGetBatteryCallbackSeparatelyImpl;
import com.ugee.pentabletinterfacelibrary.ITabletDataCallback;

import presenter.BluetoothPresenterBase;
import presenter.BluetoothPresenter;
import listener.BleScanListener;
import connection.ConnectionManager;
import sender.DeviceDataSender;
import scan.ScanController;

import java.lang.ref.Reference;
import java.util.Objects;

/**
 * 蓝牙操作工厂类，单例。
 */
@Keep
public final class UgBleFactory {
        /**
         * Created by getInstance and set back to null by releaseClass, so the first getInstance
         * after a close builds a new factory.
         */
        private static UgBleFactory mUgBleFactory;
        /**
         * Created with the factory and nulled on release; the other members reach the data sender,
         * connection manager and scan controller through it.
         */
        private BluetoothPresenter bluetoothPresenter = new BluetoothPresenter();

        private UgBleFactory() {

        }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public synchronized static UgBleFactory getInstance() {
                if (mUgBleFactory == null) {
                        mUgBleFactory = new UgBleFactory();
                }
                return mUgBleFactory;
        }

        /**
         * Clears both the static instance and this object's presenter: code still holding this
         * factory finds no presenter, while getInstance hands out a new one.
         */
        private void releaseClass() {
                UgBleFactory.mUgBleFactory = null;
                bluetoothPresenter = null;
        }

        /**
         * 关闭设备，并释放工厂实例
         */
        public void closeBleDevice() {
                // Locks the presenter rather than the factory. A second call on the same factory
                // finds the presenter already null, and the resulting exception ends in the catch
                // block.
                try {
                        //断开所有连接
                        BluetoothPresenterBase presenter = bluetoothPresenter;
                        synchronized (presenter) {
                                presenter.closeConnection();
                        }
                        //释放所有东西
                        releaseClass();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * 连接蓝牙设备，连接完成后注册后，数据回调
         *
         * @param callBack            数据回调
         * @param applicationContext 上下文
         * @param bluetoothDevice     蓝牙设备
         */
        public synchronized void connect(Context applicationContext, BluetoothDevice bluetoothDevice, ITabletDataCallback callBack) {
                try {
                        // All three arguments must be non-null; otherwise the thrown Exception is
                        // caught below and only its stack trace is printed.
                        if (null != bluetoothDevice && null != callBack && null != applicationContext) {
                                // The presenter receives the application context derived from the
                                // one given, not the caller's context itself.
                                bluetoothPresenter.connect(applicationContext.getApplicationContext(), bluetoothDevice, callBack);
                                synchronized (LockHolder.getInstance()){}
                        } else {
                                throw new Exception("UgBleFactory IBleUsbDataReturnInterface : null  or " +
                                        " BluetoothDevice : null or " + " context : null");
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * 断开设备
         */
         public synchronized void disConnect() {
                try {
                        // closeBleDevice releases the presenter, so the one to disconnect is kept first.
                        BluetoothPresenter presenter = bluetoothPresenter;
                        //关闭所有的蓝牙连接
                        closeBleDevice();
                        // The order matters: closeConnection runs first inside closeBleDevice,
                        // then disconnect runs on the same presenter. After that this factory is
                        // released, and getInstance must be called again.
                        presenter.disconnect();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * 断开数据
         */
        public void disConnectData() {
                try {
                        BluetoothPresenterBase presenter = bluetoothPresenter;
                        // Under the presenter lock, the sender is reset, the held device reference
                        // is cleared and both callback fields are dropped; nothing here touches
                        // the connection manager.
                        synchronized (presenter) {
                                presenter.dataSender.reset();
                                Reference<?> reference = presenter.deviceReference;
                                if (reference != null) {
                                        reference.clear();
                                }
                                presenter.dataCallback = null;
                                presenter.batteryCallback = null;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * 获取电池
         */
        public synchronized boolean getBatteryCallback() {
                boolean result = false;
                try {
                        DeviceDataSender dataSender = bluetoothPresenter.dataSender;
                        // The result is true only when a data sender exists and reports its
                        // current battery state as ready; any exception yields false.
                        if (dataSender != null && dataSender.isBatteryReady(dataSender.batteryState)) {
                                result = true;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return result;
        }

        /**
         * 判断一个设备是不是连接了
         *
         * @param context   上下文
         * @return boolean true 为连接状态
         */
        public boolean isConnDevice(@NonNull Context context, @NonNull String deviceMAC) {
                // Checks the given MAC through the presenter, using the application context;
                // unlike most methods here it has no try block, so exceptions reach the caller.
                return bluetoothPresenter.isDeviceConnected(context.getApplicationContext(), deviceMAC);
        }

        /**
         * 获取当前的蓝牙设备
         *
         * @return BluetoothDevice 蓝牙设备
         */
        public BluetoothDevice getBleDevice() {
                try {
                        // Reads the device field straight from the connection manager; if that
                        // throws, the stack trace is printed and null is returned.
                        return bluetoothPresenter.connectionManager.bluetoothDevice;
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return null;
        }

        /**
         * 判断蓝牙是否已连接
         *
         * @return boolean 是否成功
         */
        public boolean isConnectAll() {
                ConnectionManager connectionManager = bluetoothPresenter.connectionManager;
                // Holds the connection manager's lock for the read, so it does not interleave with
                // other code locking the same object; true means a connected device is present.
                synchronized (connectionManager){
                        return connectionManager.getConnectedDevice() != null;
                }
        }

        /**
         * 设置扫描是否允许重复
         */
        public void openScanTurnOnDuplicate(boolean isOpen) {
                try {
                        // The flag is static on ScanController, so it is shared by all its
                        // instances and also covers scans started later.
                        ScanController.duplicateScan = isOpen;
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * 设备休眠时间
         *
         * @param returnObject 可以是任何
         */
        public <Time> void sendDeviceSleepTime(Time returnObject) {
                try {
                        LockHolder syncLock = LockHolder.getInstance();
                        Objects.toString(returnObject);
                        synchronized (syncLock) {}
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }


        /**
         * 请求设备上传最大值数据
         */
        public void sendMaxData() {
                try {
                        DeviceDataSender dataSender = bluetoothPresenter.dataSender;
                        // Requests the maximum values only when a data sender exists; otherwise
                        // nothing is sent.
                        if (null != dataSender) {
                                dataSender.sendMax();
                        }else {
                                synchronized (LockHolder.getInstance()){}
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }


        /**
         * 发送屏幕命令
         *
         * @param x
         * @param y
         */
        public boolean sendScreenCommand(int x, int y) {
                try {
                        if (bluetoothPresenter != null) {
                                // Returns the presenter's result for the x and y pair; the result
                                // is false once the presenter is released or if sending throws.
                                return bluetoothPresenter.sendScreen(x, y);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return false;
        }

        /**
         * 发送命令：把一帧写到平板的特征值上
         *
         * @param command 命令帧
         * @return 是否写出
         */
        public boolean sendBleCommand(byte[] command) {
                try {
                        // Returns false once the presenter has been released or if writing throws.
                        if (bluetoothPresenter != null) {
                                return bluetoothPresenter.dataSender.write(command);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return false;
        }

        /**
         * 设置null
         */
        public void setImplNull() {
                try {
                        // Passes null to the same setter the one-argument connect uses, removing
                        // the data callback installed there.
                        bluetoothPresenter.setCallback(null);
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }


        /**
         * Starts a scan that reports to the listener, passing t to the presenter unchanged; a null
         * context or listener only prints the caught exception's stack trace.
         */
        public synchronized void startScanAndTime(Context context, BleScanListener listener, long t) {
                try {
                        if (context != null && listener != null) {
                                bluetoothPresenter.startScan(context, listener,t);
                                synchronized (LockHolder.getInstance()){}
                        }else {
                                throw new Exception("UgBleFactory context is null or mSearchImpl is null");
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }


        /**
         * 停止扫描
         */
        public synchronized void stopScanAbout() {
                try {
                        BluetoothPresenterBase presenter = bluetoothPresenter;
                        // Stops the scan only if the presenter has a scan controller, checked
                        // under the same presenter lock that closeBleDevice and disConnectData
                        // take.
                        synchronized (presenter) {
                                ScanController scanController = presenter.scanController;
                                if (scanController != null) {
                                        scanController.stopScan();
                                }
                        }
                        synchronized (LockHolder.getInstance()){}
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

    public synchronized void connect(Context context, BleDevice data, ITabletDataCallback sdkPenData) {
        try {
            throw new NullPointerException(
                "UgBleFactory IBleUsbDataReturnInterface : null  or " +
                " BleDevice : null or " + " context : null");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a battery callback on the presenter instead of querying readiness like the
     * no-argument overload; disConnectData later nulls the presenter's batteryCallback field.
     */
    public synchronized void getBatteryCallback(IGetBatteryCallbackSeparatelyImpl batteryCallback) {
        try {
            bluetoothPresenter.setBatteryCallback(batteryCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only installs the data callback on the current presenter through setCallback; this overload
     * starts no connection.
     */
    public synchronized void connect( ITabletDataCallback iUgDataReturnInterface) {
        try {
            bluetoothPresenter.setCallback(iUgDataReturnInterface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Tracks Bluetooth adapter state broadcasts and mirrors them into two static flags,
 * bluetoothEnabled here and SleepMode.enabled. It tears down the UgBleFactory singleton when the
 * adapter turns off and creates it again once the adapter is back on.
 */
package com.valnenor.hwugbluetoothsdk;

import lock.LockHolder;
import sleep.SleepMode;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 该类主要检测蓝牙状态的变化，包括蓝牙已开启、蓝牙开启中、蓝牙已关闭、蓝牙关闭中等状态的变化。
 */
public class BluetoothOpenReceiver extends BroadcastReceiver {
        /**
         * Starts true and changes only in onReceive; being static, it holds the last adapter state
         * seen for the whole process. Every state other than on, including turning on, reads as
         * false.
         */
        public static boolean bluetoothEnabled = true;

    @Override
        public final void onReceive(Context context, Intent intent) {
                // 检查广播意图是否为空
                if (intent.getAction() == null) {
                        return;
                }
                LockHolder syncLock = LockHolder.getInstance();
                intent.getAction();
                synchronized (syncLock){}
                // 如果广播收到的 Action 为蓝牙状态改变，则获取当前新的蓝牙状态
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                        // A broadcast without EXTRA_STATE yields 0, which equals none of the
                        // adapter STATE constants, so the default branch leaves both flags
                        // untouched.
                        final int intExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        synchronized (LockHolder.getInstance()){}
                        switch (intExtra) {
                                case BluetoothAdapter.STATE_OFF: //蓝牙关闭
                                        bluetoothEnabled = false;
                                        // closeBleDevice also releases the factory singleton,
                                        // which the STATE_ON branch creates again.
                                        UgBleFactory.getInstance().closeBleDevice();
                                        break;
                                case BluetoothAdapter.STATE_TURNING_ON: // 蓝牙正在打开
                                        bluetoothEnabled = false;
                                        break;
                                case BluetoothAdapter.STATE_ON://蓝牙打开
                                        bluetoothEnabled = true;
                                        synchronized (LockHolder.class) {}
                                        synchronized (LockHolder.Holder.INSTANCE) {}
                                        // Called only for its effect: it builds a new factory if
                                        // the STATE_OFF branch released the old one.
                                        UgBleFactory.getInstance();
                                        SleepMode.enabled = false;
                                        break;
                                case BluetoothAdapter.STATE_TURNING_OFF: // 蓝牙正在关闭
                                        bluetoothEnabled = false;
                                        SleepMode.enabled = true;
                                        break;
                                default:
                                        break;
                        }
                }
        }
}

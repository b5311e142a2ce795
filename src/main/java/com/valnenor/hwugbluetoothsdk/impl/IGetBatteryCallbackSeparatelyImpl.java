package com.valnenor.hwugbluetoothsdk.impl;

/**
 * Hears the tablet's battery level apart from the data callback.
 */
public interface IGetBatteryCallbackSeparatelyImpl {
    void onBattery(int percent, int charging);
}

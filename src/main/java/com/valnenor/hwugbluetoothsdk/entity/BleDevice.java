package com.valnenor.hwugbluetoothsdk.entity;

/**
 * A tablet as the SDK's own scan describes it; connecting by it is not supported.
 */
public final class BleDevice {
}

/*
 * Five connection states: idle, connecting, connected, failure and disconnect.
 */
package com.valnenor.hwugbluetoothsdk.exl_ble.bluetooth;

enum LastState {
    CONNECT_IDLE,
    CONNECT_CONNECTING,
    CONNECT_CONNECTED,
    CONNECT_FAILURE,
    CONNECT_DISCONNECT;
}

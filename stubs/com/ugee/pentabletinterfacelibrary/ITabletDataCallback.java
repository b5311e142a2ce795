package com.ugee.pentabletinterfacelibrary;

/**
 * Stand-in for the pen tablet library's data callback (the library is not served): the members
 * the app overrides. The app's own BLE SDK (com.valnenor.hwugbluetoothsdk) calls them.
 */
public interface ITabletDataCallback {
    void tabletMaxAttrCallback(int type, int screenX, int screenY, int extra, int pressure);

    void pointDataCallback(byte tabletStates, int x, int y, int pressure, short invert);

    void pointDataCallback(byte tabletStates, int x, int y, short pressure);

    void pointDataCallback(byte tabletStates, int penX, int penY, int pressure, int angle, short invert);

    void softKeyDataCallback(byte state, int softKeyIndex, int index);

    void hardKeyDataCallback(byte state, int hardKeyIndex, int index);

    void tabletBatteryLevelCallback(int battery, int batteryStatus);

    void tabletBatteryLevelCallback(String batteryInfo);

    /**
     * 0 connected, 3 disconnected, 4 connected to a device without the tablet service.
     */
    void tabletConnectTypeCallback(int type);
}

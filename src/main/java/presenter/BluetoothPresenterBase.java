package presenter;

import android.bluetooth.BluetoothDevice;

import com.ugee.pentabletinterfacelibrary.ITabletDataCallback;
import com.valnenor.hwugbluetoothsdk.impl.IGetBatteryCallbackSeparatelyImpl;

import connection.ConnectionManager;
import scan.ScanController;
import sender.DeviceDataSender;

import java.lang.ref.Reference;

/**
 * What the BLE layer holds for one factory: scan, connection, sender and the callbacks.
 */
public abstract class BluetoothPresenterBase {
    public final ScanController scanController = new ScanController();
    public final ConnectionManager connectionManager = new ConnectionManager();
    public final DeviceDataSender dataSender = new DeviceDataSender();
    public Reference<BluetoothDevice> deviceReference;
    public ITabletDataCallback dataCallback;
    public IGetBatteryCallbackSeparatelyImpl batteryCallback;

    /**
     * Stops the scan and closes the connection.
     */
    public void closeConnection() {
        scanController.stopScan();
        connectionManager.close();
        dataSender.reset();
    }
}

package device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import com.valnenor.devicescreen.view.activity.Q6WConfigActivity;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import app.device.input.AbstractTabletCallback;
import app.device.input.ShortcutKeysPresenter;
import app.usb.core.DataListener;
import app.usb.device.UsbCommandSender;
import app.usb.monitor.UsbMonitor;
import contract.ConfigCallback;
import logging.Logger;

/**
 * The Q6W counterpart of ShortcutKeysPresenter: when the screen resumes it reads the six keys from
 * the tablet, over USB or BLE, and hands each label to the screen; it keeps the rotation in its
 * preferences.
 */
public final class DeviceController extends AbstractTabletCallback implements DataListener {
    public ConfigCallback callback;
    public String[] keyNames;
    public int[] keyCodes;
    public boolean isBle;
    public boolean isStopped;
    public int bleGeneration;
    public int checkGeneration;
    public boolean gattReleased;
    public BluetoothDevice lastBleDevice;
    /**
     * Reads the answer frames exactly as the Q6 screen does; its keyLabels hold the six labels.
     */
    public final ShortcutKeysPresenter keyReader = new ShortcutKeysPresenter();
    /**
     * The slot (1 to 6) asked for last.
     */
    public byte querySlot = 1;

    public void resume() {
        isStopped = false;
        if (callback == null) {
            return;
        }
        Activity activity = (Activity) callback;
        keyReader.keyNames = keyNames;
        keyReader.keyCodes = keyCodes;
        if (!isBle) {
            // Status 0 of the device check starts the reading.
            UsbMonitor.InstanceHolder.instance.register(activity, this);
        } else if (gattReleased && lastBleDevice != null) {
            // Connected type 0 starts the reading.
            gattReleased = false;
            UgBleFactory.getInstance().connect(activity, lastBleDevice, this);
        } else {
            UgBleFactory.getInstance().connect(this);
            readKeys();
        }
    }

    public void readKeys() {
        querySlot = 1;
        sendQuery();
    }

    private void sendQuery() {
        if (isBle) {
            UgBleFactory.getInstance().sendBleCommand(new byte[]{0x02, (byte) 0xB2, 0x22, 0x00, querySlot, 0, 0, 0, 0});
        } else {
            try {
                UsbCommandSender.InstanceHolder.instance.sendShortcutKeyCommand(querySlot, this);
            } catch (Exception e) {
                Logger.getInstance().error("Q6W key query failed: " + e.getMessage());
            }
        }
    }

    public SharedPreferences getPreferences() {
        return ((Activity) callback).getSharedPreferences("q6w_config", Context.MODE_PRIVATE);
    }

    public void restoreRotation(int rotation) {
        getPreferences().edit().putInt("rotation", rotation).apply();
        Q6WConfigActivity activity = (Q6WConfigActivity) callback;
        activity.runOnUiThread(() -> activity.updateRotationUi(rotation));
    }

    public void release() {
        isStopped = true;
        callback = null;
    }

    @Override
    public void onShortcutKeyData(byte[] frame) {
        ConfigCallback screen = callback;
        if (isStopped || screen == null || frame.length < 9) {
            return;
        }
        byte slot = frame[4];
        keyReader.onShortcutKeyData(frame);
        if (slot < 1 || slot > 6 || frame[1] != (byte) 0xB2 || frame[2] != 0x22 || frame[3] != 0) {
            return;
        }
        screen.setKeyText(slot, keyReader.keyLabels.get(slot - 1));
        // Over BLE the next key is asked for once this one has answered.
        if (isBle && slot == querySlot && querySlot < 6) {
            querySlot++;
            sendQuery();
        }
    }

    @Override
    public void onCmdWriteStatus(int cmdStatus) {
        // Over USB the next key is asked for once this query went out.
        if (!isBle && cmdStatus == 0 && querySlot < 6) {
            querySlot++;
            sendQuery();
        }
    }

    @Override
    public void onDebugLog(String message) {
    }

    @Override
    public void onException(Exception exception) {
        Logger.getInstance().error("Q6W usb exception : " + exception.getMessage());
    }

    @Override
    public void onDeviceStatus(int status) {
        if (status == 0 && !isBle) {
            readKeys();
        }
    }

    @Override
    public void tabletConnectTypeCallback(int type) {
        if (type == 0 && isBle) {
            readKeys();
        }
    }

    @Override
    public void handlePointData(byte tabletStates, int penX, int penY, int pressure, int angle, short invert) {
    }

    @Override
    public void handleCompactPointData(byte status, int penX, int penY, short pressure) {
    }

    @Override
    public void handleMaxAttributes(int screenX, int screenY, int pressure) {
    }
}

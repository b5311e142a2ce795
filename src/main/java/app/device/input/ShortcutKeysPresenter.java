/*
 * Presenter for the shortcut key settings screen that queries the device over USB for six key
 * slots and shows each slot as a text label. When the device reports status 0, it sends the query
 * for slot cmdIndex. Each successful write advances cmdIndex and sends the next query, up to slot
 * 6, so queries go out one at a time. Each reply reaches onShortcutKeyData, which builds a label
 * such as "Ctrl+Shift+A" for one slot and posts updates for all six slots. keyCodes and keyNames
 * must be assigned before any reply arrives.
 */
package app.device.input;

import android.content.Context;

import com.valnenor.devicescreen.cms.PerActivity;
import com.valnenor.devicescreen.view.activity.ShortcutKeysSettingActivity;
import com.valnenor.hwugbluetoothsdk.UgBleFactory;

import logging.Logger;
import app.state.BleState;
import app.task.ResetKeysTask;
import app.task.ShortcutUpdateTask;
import app.usb.device.UsbCommandSender;
import app.usb.device.UsbDeviceWorker;
import app.usb.core.DataListener;
import app.usb.monitor.UsbMonitor;
import app.view.ShortcutKeysView;

import java.util.ArrayList;

import javax.inject.Inject;

@PerActivity
public final class ShortcutKeysPresenter extends AbstractTabletCallback implements DataListener {
    public ShortcutKeysView view;
    /**
     * Holds one label per slot, at index slot minus one, and starts as six "UnKnow" entries until
     * replies replace them.
     */
    public final ArrayList<String> keyLabels = new ArrayList<>();
    public final ArrayList sentCommands = new ArrayList<>();
    /**
     * Slot of the next query, kept in 1..6; it advances on each successful write and wraps back to
     * 1 after slot 6.
     */
    public byte cmdIndex = 1;
    /**
     * Parallel with keyNames: keyNames[i] is the name shown for device key code keyCodes[i], and
     * the first match wins.
     */
    public int[] keyCodes;
    public String[] keyNames;

    @Inject
    public ShortcutKeysPresenter() {
        for (int i = 0; i < 6; i++) {
            this.keyLabels.add("UnKnow");
        }
        Logger.getInstance().info("---");
    }

    @Override
    public void onDebugLog(String message) {
    }

    @Override
    public void onUsbManagerInfo(String usbManagerStr) {
    }

    @Override
    public void onException(Exception exception) {
        Logger.getInstance().error("SDK usb exception : " + exception.getMessage());
    }

    @Override
    public void onDeviceStatus(int status) {
        Logger.getInstance().debug("UsbConnected status : " + status);
        if (status == 0) {
            // On status 0 the sent-command list is cleared and the query chain restarts from the
            // current cmdIndex. Status -4 posts ResetKeysTask to the activity, and other codes are
            // only logged.
            sentCommands.clear();
            sendCommand();
        } else if (status == -4) {
            ShortcutKeysView view2 = this.view;
            if (view2 != null) {
                ShortcutKeysSettingActivity target = (ShortcutKeysSettingActivity) view2;
                target.runOnUiThread(new ResetKeysTask(target));
            }
        }
    }

    @Override
    public void onShortcutKeyData(byte[] bArr) {
        String str;
        byte b = bArr[4];
        // A reply is accepted only when byte 4 is a slot from 1 to 6 and bytes 1..3 match the
        // fixed header; anything else is dropped. Bytes 5, 6 and 7 equal to 1 mean Ctrl, Shift and
        // Alt, and byte 8 is the key code. The array must hold at least nine bytes.
        if (b > 0 && b < 7 && bArr[1] == -78 && bArr[2] == 34 && bArr[3] == 0) {
            boolean z = false;
            StringBuilder sb = new StringBuilder();
            byte b2 = bArr[4];
            boolean z2 = bArr[5] == 1;
            boolean z3 = bArr[6] == 1;
            if (bArr[7] == 1) {
                z = true;
            }
            byte b3 = bArr[8];
            Logger.getInstance().error("onShortcutKeyData dataLogic : " + String.format("%02X ", Byte.valueOf(b3)));
            Logger.getInstance().debug("onShortcutKeyData dataLogic keyCode : " + b3);
            int i2 = 0;
            // Linear lookup of the key code; an unmatched code leaves str null, so only the
            // modifiers make up the label.
            while (true) {
                int[] iArr = this.keyCodes;
                if (i2 >= iArr.length) {
                    str = null;
                    break;
                } else if (iArr[i2] == b3) {
                    str = this.keyNames[i2];
                    break;
                } else {
                    i2++;
                }
            }
            Logger.getInstance().debug("onShortcutKeyData dataLogic strKeyCode : " + str);
            ArrayList arrayList = new ArrayList();
            if (z2) {
                arrayList.add("Ctrl");
            }
            if (z3) {
                arrayList.add("Shift");
            }
            if (z) {
                arrayList.add("Alt");
            }
            if (str != null) {
                arrayList.add(str);
            }
            int size = arrayList.size();
            Logger.getInstance().debug("onShortcutKeyData dataLogic size : " + size);
            // Parts are joined with "+", so Ctrl and Alt with key name A give "Ctrl+Alt+A". With
            // no modifier and an unknown code the list is empty and no label changes.
            if (size >= 1) {
                if (size == 1) {
                    sb.append((String) arrayList.get(0));
                } else {
                    for (int i3 = 0; i3 < size; i3++) {
                        sb.append((String) arrayList.get(i3));
                        if (i3 != size - 1) {
                            sb.append("+");
                        }
                    }
                }
                // Slot byte 1..6 maps to index 0..5, which the header check above keeps in range.
                this.keyLabels.set(b2 - 1, sb.toString());
                ShortcutKeysView view2 = this.view;
                if (view2 != null) {
                    ArrayList<String> arrayList2 = this.keyLabels;
                    ShortcutKeysSettingActivity target = (ShortcutKeysSettingActivity) view2;
                    int next;
                    // Key slots are numbered from 1
                    for (int i4 = 0; i4 < arrayList2.size(); i4 = next) {
                        next = i4 + 1;
                        // Every slot is re-sent to the activity, not only the one that changed,
                        // each through its own UI-thread task.
                        target.runOnUiThread(new ShortcutUpdateTask(target, next, arrayList2.get(i4)));
                    }
                }
            }
        }
    }

    @Override
    public void onCmdWriteStatus(int cmdStatus) {
        Logger.getInstance().debug("main cmdStatus : " + cmdStatus);
        if (cmdStatus == 0) {
            // Only a successful write advances the chain. After slots 1..5 the next slot is
            // queried, and after slot 6 cmdIndex returns to 1 and sending stops. A failed write
            // sends nothing more.
            byte b = (byte) (cmdIndex + 1);
            cmdIndex = b;
            if (b < 7) {
                sendCommand();
            } else {
                cmdIndex = 1;
            }
        }
    }

    @Override
    public void handlePointData(byte b, int x, int y, int azimuth, int altitude, short pressure) {
    }

    @Override
    public void handleCompactPointData(byte b, int x, int y, short pressure) {
    }

    @Override
    public void handleMaxAttributes(int maxX, int maxY, int maxPressure) {
    }

    public void registerUsbReceiver(Context context) {
        UsbMonitor.InstanceHolder.instance.register(context, this);
    }

    public void disconnectUsb() {
        // Stops the read thread by clearing its listener and running flag, then releases every
        // interface of the device. Any exception from these steps, including the null checks, is
        // printed, and the BLE close and view release below still run.
        try {
            UsbCommandSender sender = UsbCommandSender.InstanceHolder.instance;
            BleState.checkNotNull(sender.worker);
            UsbDeviceWorker worker = sender.worker;
            BleState.checkNotNull(worker.usbDevice);
            BleState.checkNotNull(worker.usbConnection);
            UsbDeviceWorker.ReadThread readThread = worker.readThread;
            if (readThread != null) {
                readThread.listener = null;
                worker.running = false;
                worker.readThread = null;
            }
            for (int i = 0; i < worker.usbDevice.getInterfaceCount(); i++) {
                worker.usbConnection.releaseInterface(worker.usbDevice.getInterface(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UgBleFactory.getInstance().closeBleDevice();
        // With view cleared, later callbacks skip their UI work.
        this.view = null;
    }

    public void sendCommand() {
        byte b = this.cmdIndex;
        try {
            // This presenter is passed as the listener, so its DataListener methods receive the
            // results of this write.
            UsbCommandSender.InstanceHolder.instance.sendShortcutKeyCommand(b, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles a click on one key cell of ShortcutKeyAdapter. For keys other than OK it edits
 * adapter.keyItems: Ctrl, Shift and Alt go in once each, the first regular key goes in and sets
 * modifierPending, and later regular keys replace it in place. Each change is reported through
 * onInputTextUpdated. On OK with at least one key chosen, it calls onShortcutConfirmed first and
 * then builds a nine-byte frame for sendCommand. Nothing happens while the adapter's callback or
 * keyItems is null.
 */
package shortcut.keys;

import android.view.View;

import logging.Logger;
import model.KeyItem;

import java.util.ArrayList;

public final class ShortcutKeyClickListener implements View.OnClickListener {
    public final ShortcutKeyAdapter adapter;
    public final KeyItem keyItem;

    public ShortcutKeyClickListener(ShortcutKeyAdapter adapter, KeyItem keyItem) {
        this.adapter = adapter;
        this.keyItem = keyItem;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.callback == null || adapter.keyItems == null) return;

        // The label is compared rather than the position, so OK works wherever it sits in the
        // grid.
        if (keyItem.label.equals("OK")) {
            // With no key chosen, OK only logs; nothing is confirmed or sent.
            if (adapter.keyItems.size() < 1) {
                Logger.getInstance().warn("null");
            } else {
                ShortcutKeyAdapter.ShortcutKeyCallback callback = adapter.callback;
                int keyMode = adapter.keyMode;
                callback.onShortcutConfirmed(keyMode);

                ShortcutKeyAdapter.ShortcutKeyCallback sendCallback = adapter.callback;
                int count = adapter.keyItems.size();
                // Bytes 5-7 hold the Ctrl, Shift and Alt flags, byte 8 the key code.
                byte[] command = {2, -78, 34, 1, (byte) adapter.keyMode, 0, 0, 0, 0};
                // Starts as a copy of the chosen keys; the modifiers are removed below, leaving
                // the regular keys.
                ArrayList otherKeys = new ArrayList();
                for (int i = 0; i < count; i++) {
                    otherKeys.add((KeyItem) adapter.keyItems.get(i));
                }
                boolean ctrl = false;
                boolean shift = false;
                boolean alt = false;
                // Example: [Ctrl, Shift, S] sets ctrl and shift and leaves [S], so bytes 5-8
                // become 1, 1, 0 and the code of S.
                for (int i2 = 0; i2 < count; i2++) {
                    KeyItem item = (KeyItem) adapter.keyItems.get(i2);
                    if (item.label.equals("Ctrl")) {
                        otherKeys.remove(item);
                        ctrl = true;
                    }
                    if (item.label.equals("Alt")) {
                        otherKeys.remove(item);
                        alt = true;
                    }
                    if (item.label.equals("Shift")) {
                        otherKeys.remove(item);
                        shift = true;
                    }
                }
                if (ctrl) {
                    command[5] = 1;
                } else {
                    command[5] = 0;
                }
                if (shift) {
                    command[6] = 1;
                } else {
                    command[6] = 0;
                }
                if (alt) {
                    command[7] = 1;
                } else {
                    command[7] = 0;
                }
                // Only the first regular key is sent, and the cast keeps the low eight bits of its
                // code (300 becomes 44); with only modifiers, byte 8 is 0.
                if (otherKeys.size() > 0) {
                    command[8] = (byte) ((KeyItem) otherKeys.get(0)).code;
                } else {
                    command[8] = 0;
                }
                // A failure in sendCommand is printed and swallowed after the panel was already
                // confirmed.
                try {
                    sendCallback.sendCommand(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            boolean isRegularKey = true;
            if (keyItem.label.equals("Shift") || keyItem.label.equals("Ctrl") || keyItem.label.equals("Alt")) {
                isRegularKey = false;
            }
            boolean shouldAdd = true;
            // Once a regular key is held, a regular key replaces it and a modifier click returns
            // with no change.
            if (adapter.modifierPending) {
                if (isRegularKey) {
                    int i3 = 0;
                    while (true) {
                        if (i3 < adapter.keyItems.size()) {
                            // The first entry whose label matches lastKeyItem is replaced.
                            // Example: [Ctrl, S] then T gives [Ctrl, T], and T becomes
                            // lastKeyItem.
                            if (adapter.lastKeyItem.label.equals(((KeyItem) adapter.keyItems.get(i3)).label)) {
                                adapter.keyItems.set(i3, keyItem);
                                adapter.lastKeyItem = keyItem;
                                break;
                            }
                            i3++;
                        } else {
                            break;
                        }
                    }
                    Logger.getInstance().log("input relative_key_item_bg");
                    ShortcutKeyAdapter.ShortcutKeyCallback replaceCallback = adapter.callback;
                    ArrayList list = adapter.keyItems;
                    replaceCallback.onInputTextUpdated(list);
                    return;
                }
                return;
            }
            // Each modifier goes in once and the regular key once, so the list holds at most four
            // keys.
            if (adapter.keyItems.size() <= 3) {
                String label = keyItem.label;
                // A modifier key is only added once.
                boolean isNew = true;
                // A second Ctrl click finds modifierFlags[0] already 1, so isNew and shouldAdd are
                // false and nothing is added or reported.
                switch (label) {
                    case "Alt":
                        byte[] altFlags = adapter.modifierFlags;
                        if (altFlags[2] == 1) {
                            isNew = false;
                        } else {
                            altFlags[2] = 1;
                        }
                        shouldAdd = isNew;
                        break;
                    case "Ctrl":
                        byte[] ctrlFlags = adapter.modifierFlags;
                        if (ctrlFlags[0] == 1) {
                            isNew = false;
                        } else {
                            ctrlFlags[0] = 1;
                        }
                        shouldAdd = isNew;
                        break;
                    case "Shift":
                        byte[] shiftFlags = adapter.modifierFlags;
                        if (shiftFlags[1] == 1) {
                            isNew = false;
                        } else {
                            shiftFlags[1] = 1;
                        }
                        shouldAdd = isNew;
                        break;
                    default:
                        break;
                }
                // This is set before the add; a regular key always has shouldAdd true here, so it
                // is also appended.
                if (isRegularKey) {
                    adapter.modifierPending = true;
                    adapter.lastKeyItem = keyItem;
                }
                if (shouldAdd) {
                    adapter.keyItems.add(keyItem);
                    Logger.getInstance().log("input relative_key_item_bg");
                    ShortcutKeyAdapter.ShortcutKeyCallback addCallback = adapter.callback;
                    ArrayList list2 = adapter.keyItems;
                    addCallback.onInputTextUpdated(list2);
                }
            }
        }
    }
}

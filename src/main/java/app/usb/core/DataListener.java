package app.usb.core;

/**
 * Hears what a USB write did and what the tablet answered.
 */
public interface DataListener {
    void onDebugLog(String message);

    /**
     * 0 when the write went out, -1 when it failed.
     */
    void onCmdWriteStatus(int cmdStatus);

    void onException(Exception exception);

    /**
     * A frame read from the tablet; the array is reused for the next read.
     */
    default void onShortcutKeyData(byte[] data) {
    }
}

package contract;

/**
 * What the Q6W configuration screen offers its controller and adapters.
 */
public interface ConfigCallback {
    /**
     * Sends a key or rotation frame over the screen's connection.
     */
    void sendCommand(byte[] bytes);

    /**
     * Shows a key's label; any thread may call it.
     */
    void setKeyText(int keyIndex, String text);
}

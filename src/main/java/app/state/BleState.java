package app.state;

/**
 * Connection state shared by the Q8W screen, and the null check the USB layer runs before it uses
 * a device, a connection or a worker.
 */
public final class BleState {
    public static boolean connected;

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}

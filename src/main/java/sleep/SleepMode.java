package sleep;

/**
 * Set while Bluetooth is turning off, cleared once it is on again.
 */
public final class SleepMode {
    public static boolean enabled;
}

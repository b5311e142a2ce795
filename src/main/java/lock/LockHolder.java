package lock;

/**
 * The one lock the USB and Bluetooth layers synchronize on.
 */
public final class LockHolder {
    public static final class Holder {
        public static final LockHolder INSTANCE = new LockHolder();
    }

    public static LockHolder getInstance() {
        return Holder.INSTANCE;
    }
}

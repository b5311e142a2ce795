package app.util;

/**
 * Product ids of the tablets this app drives (vendor 0x28BD), and the statuses the device check
 * reports before 0: adapterStatus once the ids match, status once the out endpoint is claimed.
 */
public final class ProductIds {
    /**
     * The Q6W; the only product id the code names.
     */
    public static final int Q6W = 10497;
    public static final int[] SUPPORTED = {Q6W};

    public static final int adapterStatus = 1;
    public static final int status = 2;

    public static boolean isSupported(int productId) {
        for (int id : SUPPORTED) {
            if (id == productId) {
                return true;
            }
        }
        return false;
    }
}

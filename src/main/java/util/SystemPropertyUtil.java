package util;

import java.lang.reflect.Method;

public final class SystemPropertyUtil {

    /**
     * True when any of the named system properties is set, e.g. a vendor's ROM marker.
     */
    public static boolean hasSystemProperty(String[] names) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            for (String name : names) {
                String value = (String) get.invoke(null, name);
                if (value != null && !value.isEmpty()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}

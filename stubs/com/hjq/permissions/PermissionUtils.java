package com.hjq.permissions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for XXPermissions' list helper (not served).
 */
public final class PermissionUtils {
    public static ArrayList<String> asArrayList(String[] permissions) {
        return new ArrayList<>(Arrays.asList(permissions));
    }
}

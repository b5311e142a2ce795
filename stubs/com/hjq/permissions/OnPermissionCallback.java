package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' result callback (not served): told when every permission asked for
 * is granted.
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);
}

/*
 * Asks only for permissions not yet held; unlike XXPermissions, which also reports partial grants
 * and denials, this stub calls back only when every one is granted.
 */
package com.hjq.permissions;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the XXPermissions request (not served): asks Android for the permissions not yet
 * granted and answers the callback once all of them are.
 */
public final class XXPermissions {
    private static int requestCount;

    public final ComponentActivity activity;
    public List<String> permissions;

    public XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        activity.getActivityResultRegistry().register("xxpermissions#" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        callback.onGranted(permissions, true);
                    }
                }).launch(missing.toArray(new String[0]));
    }
}

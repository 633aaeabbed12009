/*
 * Reports whether runtime permissions are missing, checking each one against the application
 * context. lacksPermissions returns true at the first denied permission.
 */
package com.evvelin.bluetooth.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    public final Context context;

    public PermissionChecker(Context context) {
        // Keeps only the application context, so holding a checker does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    // 判断是否缺少权限
    public boolean lacksPermissions(String... permissions) {
        // With no permissions passed, the loop never runs and the result is false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}

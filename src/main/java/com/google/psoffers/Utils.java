/*
 * Permission check through checkCallingOrSelfPermission, which also passes when a process calling
 * in over IPC holds the permission.
 */
package com.google.psoffers;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
    /** 本应用是否已获得该权限 */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the runtime permissions that the app's manifest asks for.
 */
public final class PermissionChecker {
    private static boolean asked;

    /** Dangerous permissions are granted at run time; the others with the app */
    private static boolean isRuntime(PackageManager packageManager, String permission) {
        try {
            PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return FALSE when all are granted, TRUE when the missing ones are being asked for,
     * null when they were asked for before and are still refused
     */
    public static Boolean check(Activity activity) {
        List<String> missing = new ArrayList<String>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            for (String permission : info.requestedPermissions) {
                if (isRuntime(activity.getPackageManager(), permission)
                        && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (missing.isEmpty()) {
            return Boolean.FALSE;
        }
        if (asked) {
            return null;
        }
        asked = true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 0);
        return Boolean.TRUE;
    }
}

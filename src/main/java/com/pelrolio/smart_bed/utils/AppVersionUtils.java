package com.pelrolio.smart_bed.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version as the manifest declares it; ApkOtaService compares it with the backend's.
 */
public class AppVersionUtils {

    /**
     * Returns "" when the package cannot be read, so callers can compare it without a null check.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Reads this app's own PackageInfo and returns fallback values when it cannot be read.
 */
package com.lordavio.qujingcai.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class AndroidUtils {

    /**
     * 本应用的版本名,如 "1.0.7";读不到时为 ""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be absent from the manifest, so both the PackageInfo and the name are
        // checked for null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 本应用的版本号;读不到时为 0
     */
    static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request only the basic fields, which is enough for the version name and
            // code; NameNotFoundException is a checked exception and must be caught even for the
            // app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

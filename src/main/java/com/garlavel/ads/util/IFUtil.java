/*
 * Static helpers that read a manifest meta-data value, delegated to IFAnalyticsInfo, and the app's
 * versionCode from the package manager.
 */
package com.garlavel.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garlavel.libmediation.analytics.IFAnalyticsInfo;

public class IFUtil {
    /**
     * manifest meta-data 的值, 没有时为 null。
     */
    public static String getMetaData(Context context, String key) {
        return IFAnalyticsInfo.getMetaData(context, key);
    }

    /**
     * 应用的 versionCode, 取不到时为 0。
     */
    public static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package with flags 0, which asks only for the basic
            // PackageInfo; that is enough for versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

/*
 * Reads settings from the app's manifest meta-data: the channel and the AppLog key each go through
 * getMetaData with a fixed key. FIREBASE and TEA are separate bits for startSession's provider
 * mask.
 */
package com.garlavel.libmediation.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class IFAnalyticsInfo {
    /**
     * The bits are distinct, so FIREBASE | TEA == 3 selects both providers.
     */
    public static final int FIREBASE = 1;
    public static final int TEA = 2;

    private static final String CHANNEL = "APP_CHANNEL";
    private static final String TEA_APP_ID = "TEA_APPKEY";

    public static String getChannel(Context context) {
        return getMetaData(context, CHANNEL);
    }

    public static String getAppKey_TEA(Context context) {
        return getMetaData(context, TEA_APP_ID);
    }

    /**
     * Returns null when the key or all meta-data is absent, or the package is not found.
     * Non-string values are converted with toString.
     */
    public static String getMetaData(Context context, String metaDataKey) {
        String metaDataValue = null;
        try {
            // GET_META_DATA is needed for metaData to be filled in. Without it, the bundle would
            // be absent.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object pObject = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(metaDataKey);

            if (null != pObject) {
                metaDataValue = pObject.toString();
            }
        }catch (PackageManager.NameNotFoundException e) {

        }
        return metaDataValue;
    }
}

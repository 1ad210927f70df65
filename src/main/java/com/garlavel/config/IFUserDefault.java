/*
 * Process-wide singleton over one private SharedPreferences file holding string and boolean
 * values. Only the Context passed to the first getInstance call is used; later calls ignore
 * theirs.
 */
package com.garlavel.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储, 基于 SharedPreferences。
 */
public class IFUserDefault {
    private static final String PREFS_NAME = "IFUserDefault";

    protected static IFUserDefault instance = null;

    private SharedPreferences preferences;

    private IFUserDefault(Context context) {
        // Uses the application context, so the singleton does not keep a reference to the Activity
        // that was passed in.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static IFUserDefault getInstance(Context context) {
        if (instance == null) {
            instance = new IFUserDefault(context);
        }
        return instance;
    }

    public void setStringForKey(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this call already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getStringForKey(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setBooleanForKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanForKey(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}

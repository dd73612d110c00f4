/*
 * Thin typed wrapper over one private SharedPreferences file named after the app's package. Each
 * put uses commit, which writes synchronously, so the calling thread waits until the value is
 * stored.
 */
package com.lannenor.loopingvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    private final SharedPreferences preferences;

    public PrefUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * A missing key yields an empty string rather than null, so callers cannot tell an unset key
     * from one set to an empty string.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}

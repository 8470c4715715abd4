/*
 * Provides typed get, save and remove helpers over one private preferences file.
 */
package com.leo.platformlib.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.leo.platformlib.LeoAdPlatform;

/**
 * The platform's SharedPreferences, over LeoAdPlatform's context.
 */
public class SPHelper {
    private static final String PREFS_NAME = "leo_ad_platform";

    private static SharedPreferences prefs() {
        // The preferences are looked up on every call through LeoAdPlatform.getContext(), so
        // LeoAdPlatform.start must have run first.
        return LeoAdPlatform.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a save sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    public static void save(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}

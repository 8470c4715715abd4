/*
 * Reads and writes the ad config JSON under one SharedPreferences key through SPHelper, so
 * LeoAdPlatform's context must already be set.
 */
package com.leo.platformlib.business.cache;

import com.leo.platformlib.preference.SPHelper;

/**
 * The stored ad config JSON.
 */
public class AdConfigCache {
    private static final String KEY_AD_CONFIG = "key_ad_config_json";

    /**
     * Never null: "" when nothing is stored.
     */
    public static String getConfigJson() {
        return SPHelper.getString(KEY_AD_CONFIG);
    }

    public static void saveConfigJson(String json) {
        SPHelper.save(KEY_AD_CONFIG, json);
    }
}

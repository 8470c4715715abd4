/*
 * Holds the process-wide ad state: one shared instance, the application context, the debug flag
 * and the current AdConfig. start must run before the rest, because it sets the context that
 * SPHelper and the config loader read. Until then the static getters return a null context, and
 * isPreloadEnabled checks the empty default config.
 */
package com.leo.platformlib;

import android.content.Context;

import com.leo.platformlib.business.config.AdConfigLoader;
import com.leo.platformlib.business.request.cache.AdCacheManager;
import com.leo.platformlib.business.request.cache.LeoCacheAdProcessListener;
import com.leo.platformlib.entity.AdConfig;
import com.leo.platformlib.preference.SPHelper;

/**
 * Entry of the ad platform: keeps the application context and the ad config in memory.
 */
public class LeoAdPlatform {
    private static final String KEY_APP_KEY = "key_app_key";
    private static final LeoAdPlatform sInstance = new LeoAdPlatform();
    private static Context sContext;
    private static boolean sDebug;

    /**
     * Empty until the config loads.
     */
    public AdConfig adConfig = new AdConfig();

    public static LeoAdPlatform getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isPreloadEnabled(String slot) {
        return sInstance.adConfig.isPreloadEnabled(slot);
    }

    public void start(Context context, boolean debug) {
        // The application context is kept rather than the caller's, so the static field never
        // holds an activity.
        sContext = context.getApplicationContext();
        sDebug = debug;
        // Runs after sContext is set, because loading stores JSON through SPHelper, which gets its
        // preferences from getContext().
        AdConfigLoader.getInstance(sContext).loadConfig();
        if (AdCacheManager.getInstance().isTimeForCache()) {
            AdCacheManager.getInstance().loadCacheAd();
        }
    }

    public void setCacheAdProcessListener(LeoCacheAdProcessListener l) {
        AdCacheManager.getInstance().setCacheAdProcessListener(l);
    }

    public void updateAppKey(String key) {
        SPHelper.save(KEY_APP_KEY, key);
    }
}

/*
 * Reads the bundled config asset, passes its slots to AdSourceManager and stores the JSON. It then
 * always rebuilds LeoAdPlatform's in-memory AdConfig from whatever JSON is stored.
 */
package com.leo.platformlib.business.config;

import android.content.Context;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.cache.AdConfigCache;
import com.leo.platformlib.business.request.sourcing.AdSourceManager;
import com.leo.platformlib.entity.AdConfig;
import com.leo.platformlib.tools.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Loads the ad config shipped in assets/ad_config.json, stores it and builds LeoAdPlatform.adConfig.
 */
public class AdConfigLoader {
    private static final String CONFIG_ASSET = "ad_config.json";
    private final Context mContext;

    private AdConfigLoader(Context context) {
        mContext = context;
    }

    /**
     * Builds a new loader on every call; it holds nothing but the context.
     */
    public static AdConfigLoader getInstance(Context context) {
        return new AdConfigLoader(context);
    }

    /**
     * The new slots go to AdSourceManager before the JSON is stored, so it can compare them with
     * the stored ones.
     */
    public void loadConfig() {
        try (InputStream in = mContext.getAssets().open(CONFIG_ASSET)) {
            // The \A delimiter matches only at the start of input, so the single token read is the
            // whole asset.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            AdSourceManager.getInstance().updateConfigs(AdSourceManager.getInstance().parseConfigs(json, "providers"));
            AdConfigCache.saveConfigJson(json);
        } catch (IOException e) {
            Debug.e("AD_LOG_PL", "read ad config failed:" + e.getMessage());
        }
        loadCachedConfig();
    }

    /**
     * Builds the in-memory config from the stored JSON.
     */
    public void loadCachedConfig() {
        LeoAdPlatform.getInstance().adConfig = new AdConfig(AdConfigCache.getConfigJson());
    }
}

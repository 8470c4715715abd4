/*
 * Reads the cache settings object into fields: the valid minutes, fill times and impl times, a
 * start and an end hour, and the cache source groups parsed by AdSourceManager.
 */
package com.leo.platformlib.entity;

import com.leo.platformlib.business.request.sourcing.AdSourceConfig;
import com.leo.platformlib.business.request.sourcing.AdSourceManager;

import java.util.List;

import org.json.JSONObject;

/**
 * The cache settings of the ad config ("settings").
 */
public class AdSettings {
    private int cacheValidMinutes;
    private int cacheValidFillTimes;
    private int cacheValidImplTimes;
    private int cacheStartHour;
    private int cacheEndHour;
    private List<AdSourceConfig> cacheSourceGroups;

    public AdSettings(JSONObject settings) {
        // optInt gives 0 for a missing or non-numeric key, so every limit and hour defaults to 0.
        cacheValidMinutes = settings.optInt("cache_valid_minutes");
        cacheValidFillTimes = settings.optInt("cache_valid_fill_times");
        cacheValidImplTimes = settings.optInt("cache_valid_impl_times");
        cacheStartHour = settings.optInt("cache_start_hour");
        cacheEndHour = settings.optInt("cache_end_hour");
        // The settings object is serialised back to a string so the shared parser can read its
        // "cache_sources" array the same way it reads "providers".
        cacheSourceGroups = AdSourceManager.getInstance().parseConfigs(settings.toString(), "cache_sources");
    }

    public int getCacheValidMinutes() {
        return cacheValidMinutes;
    }

    public int getCacheValidFillTimes() {
        return cacheValidFillTimes;
    }

    public int getCacheValidImplTimes() {
        return cacheValidImplTimes;
    }

    public int getCacheStartHour() {
        return cacheStartHour;
    }

    public int getCacheEndHour() {
        return cacheEndHour;
    }

    public List<AdSourceConfig> getCacheSourceGroups() {
        return cacheSourceGroups;
    }
}

/*
 * Builds three things from one config JSON: the per-slot source lists, the set of slots marked for
 * preload, and the optional settings. The slots come from AdSourceManager's parser. A JSON error
 * after that is logged and stops the preload and settings parsing where it occurs. The no-argument
 * constructor gives a config with all parts empty.
 */
package com.leo.platformlib.entity;

import com.leo.platformlib.business.request.sourcing.AdSourceManager;
import com.leo.platformlib.tools.Debug;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad config in memory: each slot's sources, group, cache and preload flags, and the settings.
 */
public class AdConfig {
    private Map<String, com.leo.platformlib.business.request.sourcing.AdSourceConfig> slots = new HashMap<>();
    private Set<String> preloadSlots = new HashSet<>();
    private AdSettings adSettings;

    public AdConfig() {
    }

    public AdConfig(String json) {
        for (com.leo.platformlib.business.request.sourcing.AdSourceConfig c
                : AdSourceManager.getInstance().parseConfigs(json, "providers")) {
            // Keyed by getSlot, so when two entries share a slot the later one wins.
            slots.put(c.getSlot(), c);
        }
        try {
            JSONObject config = new JSONObject(json);
            JSONArray providers = config.optJSONArray("providers");
            for (int i = 0; providers != null && i < providers.length(); i++) {
                // A provider that is not an object throws here. That ends the loop and skips the
                // settings, but the slots added before it stay.
                JSONObject slot = providers.getJSONObject(i);
                // optBoolean is false when "preload" is missing. Example:
                // [{"slot":"a","preload":true},{"slot":"b"}] yields {"a"}.
                if (slot.optBoolean("preload")) {
                    preloadSlots.add(slot.optString("slot"));
                }
            }
            JSONObject settings = config.optJSONObject("settings");
            if (settings != null) {
                adSettings = new AdSettings(settings);
            }
        } catch (JSONException e) {
            Debug.e("AD_LOG_PL", "parse ad config failed:" + e.getMessage());
        }
    }

    /**
     * Null when the slot is not configured.
     */
    public List<AdSourceConfig> getAdSourceConfigs(String slot) {
        return slots.containsKey(slot) ? slots.get(slot).getProviders() : null;
    }

    public String getAdGroup(String slot) {
        return slots.get(slot).getGroup();
    }

    public boolean isCacheAdEnabled(String slot) {
        return slots.get(slot).isUseCache();
    }

    public boolean isPreloadEnabled(String slot) {
        return preloadSlots.contains(slot);
    }

    /**
     * Null when the config has no settings.
     */
    public AdSettings getAdSettings() {
        return adSettings;
    }
}

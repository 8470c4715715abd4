/*
 * Parses ad-source configuration JSON into AdSourceConfig lists and clears stored request counters
 * for groups whose configuration changed. parseConfigs reads the array under a given key and
 * builds one AdSourceConfig per slot, dropping providers whose names Constants.AdSource maps to
 * UNKNOWN. updateConfigs parses the JSON from AdConfigCache under "providers" and compares it with
 * the new list. For every cached config not found in the new list, it removes that group's
 * per-source and per-group counters, the same keys OptimizedAdLoader increments. The singleton
 * instance holds no fields of its own.
 */
package com.leo.platformlib.business.request.sourcing;

import com.leo.platformlib.business.cache.AdConfigCache;
import com.leo.platformlib.config.Constants;
import com.leo.platformlib.preference.SPHelper;
import com.leo.platformlib.tools.Debug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告源管理类
 * 广告源是指具体广告的来源渠道，如Facebook、AdMob等
 * 本类对广告源和广告源参数进行统一管理
 */
public class AdSourceManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static AdSourceManager instance = new AdSourceManager();

    private AdSourceManager() {

    }

    public static AdSourceManager getInstance() {
        return instance;
    }

    /**
     * Logs and returns true when Constants.AdSource.fromName maps the name to UNKNOWN.
     */
    private boolean isUnsupportedSource(String adSourceName) {
        if (Constants.AdSource.fromName(adSourceName) == Constants.AdSource.UNKNOWN) {
            Debug.d("AD_LOG_PL", adSourceName + " ad source is not supported, drop it");
            return true;
        }
        return false;
    }

    /**
     * 从广告源配置缓存中获取AdSourceConfig对象列表
     */
    public List<AdSourceConfig> parseConfigs(String adSourceCache, String key) {
        // The result is empty when the cache string is empty, the key is missing or the JSON is
        // invalid.
        List<AdSourceConfig> cachedConfigs = new ArrayList<AdSourceConfig>();
        // 先判断缓存是否存在
        // getConfigJson() must not return null here.
        if (!adSourceCache.isEmpty()) {
            try {
                JSONObject jsonAdSource = new JSONObject(adSourceCache);
                JSONArray jsonAdConfigs = jsonAdSource.optJSONArray(key);
                if (jsonAdConfigs != null) {
                    for (int j = 0; j < jsonAdConfigs.length(); j++) {
                        JSONObject jsonAdConfig = jsonAdConfigs.getJSONObject(j);
                        // 获取slot
                        String slot = jsonAdConfig.getString("slot");
                        // 获取slot对应的组
                        String group = jsonAdConfig.optString("group", "default");
                        // 是否使用缓存
                        boolean useCache = jsonAdConfig.optBoolean("use_cache", false);

                        // "slot", "provider", "name", "access" and "max_wait" are read with
                        // throwing getters. If any is missing, a JSONException aborts the loop and
                        // only the slots already added are returned.
                        JSONArray jsonAdSources = jsonAdConfig.getJSONArray("provider");
                        List<com.leo.platformlib.entity.AdSourceConfig> adSourceConfigs = new ArrayList<>();
                        for (int k = 0; k < jsonAdSources.length(); k++) {
                            JSONObject jsonProvider = jsonAdSources.getJSONObject(k);
                            String adSourceName = jsonProvider.getString("name");
                            // 跳过不支持的广告源
                            if (isUnsupportedSource(adSourceName)) {
                                continue;
                            }
                            com.leo.platformlib.entity.AdSourceConfig adSourceConfig = new com.leo.platformlib.entity.AdSourceConfig();
                            adSourceConfig.adSource = adSourceName;
                            // optString returns an empty string when "appkey" is absent.
                            adSourceConfig.placementId = jsonProvider.optString("appkey");
                            adSourceConfig.access = jsonProvider.getString("access");
                            adSourceConfig.maxWait = jsonProvider.getLong("max_wait");
                            // All three read "rate". When it is absent, costPerKilo is NaN, ctr is
                            // the source name and pos is 0.
                            adSourceConfig.costPerKilo = jsonProvider.optDouble("rate");
                            adSourceConfig.ctr = jsonProvider.optString("rate", adSourceName);
                            // When rate is present as a number such as 2.7, costPerKilo is 2.7,
                            // ctr is "2.7" and pos is 2, because optInt truncates.
                            adSourceConfig.pos = jsonProvider.optInt("rate", 0);
                            adSourceConfigs.add(adSourceConfig);
                        }
                        // A slot is still added when every provider was dropped; its provider list
                        // is then empty.
                        cachedConfigs.add(new AdSourceConfig(slot, group, adSourceConfigs, useCache));
                    }
                }
                Debug.e("AD_LOG_PL", "parse ad source info from cache finish, size:" + cachedConfigs.size());

            } catch (JSONException e) {
                Debug.e("AD_LOG_PL", "parse ad source info from cache failed:" + e.getMessage());
            }
        }
        return cachedConfigs;
    }

    /**
     * 更新广告源配置信息
     * 每次更新时，需要判断哪些配置信息变更了
     * 如果变更了，需要清理原有的SharePreference中的缓存数据
     */
    public void updateConfigs(List<AdSourceConfig> sourceConfigs) {
        List<AdSourceConfig> cachedConfigs = parseConfigs(AdConfigCache.getConfigJson(), "providers");
        Debug.d("AD_LOG_PL_REQUEST_OPTIMIZE", "try update ad source info, current ad source is empty? "
                + cachedConfigs.isEmpty());

        long time = System.currentTimeMillis();
        // 是否有更新
        if (!cachedConfigs.isEmpty() && !sourceConfigs.isEmpty()) {
            for (AdSourceConfig cachedConfig : cachedConfigs) {
                // Any difference in slot, group, providers or use_cache makes contains false, as
                // does a slot missing from the new list. Either way the cached config's group is
                // cleared. Slots that share a group share its counters.
                if (!sourceConfigs.contains(cachedConfig)) {
                    clearRequestRecords(cachedConfig.getGroup());
                }
            }
        }

        cachedConfigs.clear();
        cachedConfigs.addAll(sourceConfigs);
        time = System.currentTimeMillis() - time;
        Debug.d("AD_LOG_PL_REQUEST_OPTIMIZE", "update ad source info cost time:" + time);
    }

    /**
     * 如果广告源配置信息有所变更，则需要清除相应的已有记录
     */
    private void clearRequestRecords(String group) {
        Debug.d("AD_LOG_PL_REQUEST_OPTIMIZE", group + " config has updated, clear the old records");
        // 清除SharedPreference中存储的请求次数记录
        for (Constants.AdSource adSource : Constants.AdSource.values()) {
            SPHelper.remove(AdRequestKeys.requestTimesKey(group, adSource.sourceName));
        }
        // 清除该广告组的总请求次数
        SPHelper.remove(AdRequestKeys.groupRequestSumKey(group));
    }
}

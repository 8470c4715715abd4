/*
 * Maps an ad source name to its cache request. Only "admob" yields an AdMobCacheRequest; any other
 * name gives null, which AdCacheManager skips. The check calls equals on source, so a null source
 * throws NullPointerException.
 */
package com.leo.platformlib.business.request.cache;

import com.leo.platformlib.business.request.cache.impl.admob.AdMobCacheRequest;
import com.leo.platformlib.business.request.engine.AdLoadCallback;

/**
 *
 * 描述 : 缓存广告的获取工厂
 *
 */
public class CacheAdFactory {

    public static CacheRequest createAdapter(String slotName, String source,
                                             String placementId, AdLoadCallback adLoadCallback) {
        CacheRequest adapter = null;
        if (source.equals("admob")) {
            adapter = new AdMobCacheRequest(slotName, source, placementId, adLoadCallback);
        }
        return adapter;
    }
}

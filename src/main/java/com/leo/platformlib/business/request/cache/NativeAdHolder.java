/*
 * Holds one cached native ad reference; clear() drops it.
 */
package com.leo.platformlib.business.request.cache;

/**
 * 缓存广告 对象持有者
 */
public class NativeAdHolder {

    private CacheNativeAd cachedAd;

    public void clear() {
        cachedAd = null;
    }
}

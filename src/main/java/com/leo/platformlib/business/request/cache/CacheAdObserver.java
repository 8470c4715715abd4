/*
 * Callback fired once when AdCacheManager clears a cached ad as no longer usable.
 */
package com.leo.platformlib.business.request.cache;

/**
 * 描述 : 本地广告被消费或者失效时候的监听
 *
 */
public interface CacheAdObserver {
    void onAdCacheInvalid();
}

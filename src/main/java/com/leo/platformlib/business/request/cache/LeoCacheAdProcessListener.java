/*
 * Receives AdCacheManager's cache events: load start, success and failure per source key;
 * impressions, clicks and fills per source and slot; and fill failures with an FC_ reason code.
 */
package com.leo.platformlib.business.request.cache;

/**
 * 描述: 缓存广告的处理流程监听
 *
 * 
 */
public interface LeoCacheAdProcessListener {
    void onCacheAdLoadSuccess(String engineKey);

    void onCacheAdLoadStart(String engineKey);

    void onCacheAdLoadFailed(String engineKey);

    void onCacheAdImpl(String engineKey, String slotName);

    void onCacheAdClick(String engineKey, String slotName);

    void onCacheAdFilled(String engineKey, String slotName);

    void onCacheAdFillFailed(int reason);
}

/*
 * Adapts one AdMob cached-ad load to AdLoadCallback by acting as the NativeAdEngineListener of the
 * AdMobCacheNativeAd it creates. A fill hands that ad object to onAdLoadSuccess. A failure,
 * whether thrown while starting or reported later, calls onAdLoadFailed with engine "admob", code
 * 0 and null data.
 */
package com.leo.platformlib.business.request.cache.impl.admob;

import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.cache.CacheNativeAd;
import com.leo.platformlib.business.request.cache.CacheRequest;
import com.leo.platformlib.business.request.engine.AdLoadCallback;
import com.leo.platformlib.business.request.engine.NativeAdEngineListener;
import com.leo.platformlib.tools.Debug;

/**
 * Loads one AdMob ad into the cache and forwards the outcome to callback under this slot. Clicks are
 * not forwarded.
 */
public class AdMobCacheRequest extends CacheRequest implements NativeAdEngineListener {

    /**
     * Assigned before the load starts, so onAdFillSuccess always has this object to pass to the
     * callback.
     */
    private CacheNativeAd cacheAd;

    public AdMobCacheRequest(String slot, String sourceId, String placementId, AdLoadCallback callback) {
        super(slot, sourceId, placementId, callback);
    }

    @Override
    public void load() {
        // Exceptions while building or starting the load are logged and reported as a failure.
        try {
            AdMobCacheNativeAd ad = new AdMobCacheNativeAd(slot, placementId);
            cacheAd = ad;
            // The listener is attached before loadAd() so that no outcome reported by the ad is
            // missed.
            ad.setEngineListener(this);
            ad.loadAd();
            Debug.d("AD_LOG_PL", "start request " + slot + " admob cache");
        } catch (Exception e) {
            Debug.d("AD_LOG_PL", "request " + slot + " admob cache error:" + e.getMessage());
            callback.onAdLoadFailed(slot, "admob", 0, null);
        }
    }

    @Override
    public void onAdFillSuccess() {
        if (callback != null)
            callback.onAdLoadSuccess(slot, cacheAd);
        Debug.d("AD_LOG_PL", "广告位:" + slot + " admob cache拉取成功 ");
    }

    @Override
    public void onAdLoadFailed(String engineKey, String message) {
        Debug.d("AD_LOG_PL", "广告位:" + slot + " admob cache拉取失败, message:" + message);
        callback.onAdLoadFailed(slot, "admob", 0, null);
    }

    @Override
    public void onAdClick(Campaign ad, String slotId) {

    }
}

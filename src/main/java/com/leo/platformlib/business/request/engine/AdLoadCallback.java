package com.leo.platformlib.business.request.engine;

import com.leo.platformlib.business.request.cache.CacheNativeAd;

/**
 * Reports a load result by engine key. Success hands over a CacheNativeAd; failure carries the
 * placement, error code and task.
 */
public interface AdLoadCallback {
    public void onAdLoadSuccess(String engineKey, CacheNativeAd ad);

    public void onAdLoadFailed(String engineKey, String adPlacement, int errCode, AdLoadTask task);
}

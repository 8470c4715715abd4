/*
 * Reports, per slot, either a loaded cached native ad or the failing source, error code and task.
 */
package com.leo.platformlib.business.request.engine;

import com.leo.platformlib.business.request.cache.CacheNativeAd;

public interface AdLoadCallback {
    public void onAdLoadSuccess(String slotName, CacheNativeAd ad);

    public void onAdLoadFailed(String slotName, String source, int errCode, AdLoadTask task);
}

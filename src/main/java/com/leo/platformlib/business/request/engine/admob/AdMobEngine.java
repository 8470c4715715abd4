/*
 * Creates an AdMob native ad for the slot using the engine's placementId and attaches the caller's
 * listener. It then posts the actual load through HandlerUtils, so loadAd returns the ad object
 * before the request starts.
 */
package com.leo.platformlib.business.request.engine.admob;

import com.leo.platformlib.business.request.engine.BaseEngine;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdEngineListener;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.HandlerUtils;

public class AdMobEngine extends BaseEngine {

    public AdMobEngine() {
        super("admob");
    }

    @Override
    public BaseNativeAd loadAd(final String slot, AdTypeObject typeObject, final NativeAdEngineListener engineListener) {
        // placementId and engineKey are inherited from BaseEngine; the key "admob" is handed up in
        // the constructor.
        final BaseNativeAd nativeAd = new AdMobNativeAd(slot, placementId);
        nativeAd.setEngineListener(engineListener);
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown while starting the load are logged and reported as a failure.
                try {
                    nativeAd.loadAd();
                } catch (Exception e) {
                    Debug.e("AD_LOG_PL", "error on AdMobEngine loadAd: " + e.getMessage());
                    if (engineListener != null) {
                        engineListener.onAdLoadFailed(engineKey, e.getMessage());
                    }
                }
            }
        });
        // The returned ad is not loaded yet; the caller learns the outcome only through
        // engineListener.
        return nativeAd;
    }
}

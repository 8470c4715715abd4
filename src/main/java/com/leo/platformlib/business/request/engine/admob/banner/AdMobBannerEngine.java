/*
 * Creates an AdMob banner for the engine's placementId. The banner size comes from the request's
 * AdTypeObject when it is a BannerAdType. The load is posted through HandlerUtils, so the caller
 * gets the ad object at once and hears of fill or failure through engineListener.
 */
package com.leo.platformlib.business.request.engine.admob.banner;

import com.leo.platformlib.business.request.engine.BaseEngine;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdEngineListener;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.entity.BannerAdType;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.HandlerUtils;

public class AdMobBannerEngine extends BaseEngine {

    public AdMobBannerEngine() {
        super("admob_banner");
    }

    @Override
    public BaseNativeAd loadAd(String slot, AdTypeObject adTypeObject, final NativeAdEngineListener engineListener) {
        // Any other AdTypeObject, including null (instanceof is false for null), leaves size 0,
        // which AdMobBannerNativeAd maps to the standard BANNER size.
        int size = 0;
        if (adTypeObject instanceof BannerAdType) {
            size = ((BannerAdType) adTypeObject).getBannerSizeOrdinal();
        }
        final AdMobBannerNativeAd nativeAd = new AdMobBannerNativeAd(placementId, size);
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
        // Returned while the load is still pending; the banner's own AdListener later reports fill
        // or failure.
        return nativeAd;
    }

}

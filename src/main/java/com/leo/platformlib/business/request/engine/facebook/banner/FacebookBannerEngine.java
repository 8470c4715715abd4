/*
 * Creates a Facebook banner ad for a request, taking its size from the ad type, and schedules the
 * load on the handler from HandlerUtils rather than loading inline.
 */
package com.leo.platformlib.business.request.engine.facebook.banner;

import com.leo.platformlib.business.request.engine.BaseEngine;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdEngineListener;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.entity.BannerAdType;
import com.leo.platformlib.tools.HandlerUtils;

public class FacebookBannerEngine extends BaseEngine {
    public FacebookBannerEngine() {
        super("facebook_banner");
    }

    @Override
    public BaseNativeAd loadAd(final String adPosition, AdTypeObject adTypeObject, NativeAdEngineListener listener) {
        // Ordinal 0 (320x50) is the default whenever adTypeObject is not a BannerAdType, which
        // includes null.
        int bannerSizeOrdinal = 0;
        if (adTypeObject instanceof BannerAdType) {
            bannerSizeOrdinal = ((BannerAdType) adTypeObject).getBannerSizeOrdinal();
        }

        final AdFacebookBannerAd adBanner = new AdFacebookBannerAd(placementId,bannerSizeOrdinal);
        // Set before the load is posted so that fill callbacks find the listener.
        adBanner.setEngineListener(listener);
        try {
            HandlerUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    adBanner.loadAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned at once without waiting for the load; if the post throws, the exception is only
        // printed and the returned ad has not been asked to load.
        return adBanner;
    }
}

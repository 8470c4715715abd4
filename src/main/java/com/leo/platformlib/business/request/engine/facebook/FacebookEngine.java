/*
 * Creates an FBNativeAd for the slot with the engine's placementId and attaches the listener. It
 * posts the load to the handler from HandlerUtils.getHandler and returns the unloaded ad right
 * away. registerView and releaseAd do nothing in this engine.
 */
package com.leo.platformlib.business.request.engine.facebook;

import android.view.View;

import com.leo.platformlib.business.request.engine.BaseEngine;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdEngineListener;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.tools.HandlerUtils;

public class FacebookEngine extends BaseEngine {

    public FacebookEngine() {
        super("facebook");
    }

    @Override
    public BaseNativeAd loadAd(final String slot, AdTypeObject adType, final NativeAdEngineListener engineListener) {
        final FBNativeAd nativeAd = new FBNativeAd(slot, placementId);
        nativeAd.setEngineListener(engineListener);
        // The try covers only posting the Runnable; exceptions thrown later while it runs are
        // handled inside FBNativeAd.loadAd, not here.
        try {
            HandlerUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    nativeAd.loadAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeAd;
    }

    @Override
    public void registerView(View view) {

    }

    @Override
    public void releaseAd(String slot) {

    }

}

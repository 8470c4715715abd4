/*
 * Pairs one interstitial ad with the ranking data kept by OptimizedAdLoader, taking the source
 * name from the ad itself.
 */
package com.leo.platformlib.business.request.interstitial;

import com.leo.platformlib.business.request.sourcing.OptimizedAdLoader;
import com.leo.platformlib.tools.HandlerUtils;

public class OptimizedInterstitialAd extends OptimizedAdLoader {
    private BaseInterstitialAd baseInterstitialAd;

    public OptimizedInterstitialAd(BaseInterstitialAd baseInterstitialAd, String adGroup, int pos, String ctr, double costPerKilo) {
        super(adGroup, baseInterstitialAd.getAdSource(), pos, ctr, costPerKilo);
        this.baseInterstitialAd = baseInterstitialAd;
    }

    /**
     * Records a request, attaches the listener, posts the actual load through HandlerUtils and
     * returns the same ad without waiting for the load to run.
     */
    public BaseInterstitialAd load(InterstitialEngineListener engineListener) {
        if (baseInterstitialAd != null) {
            recordRequest();
            baseInterstitialAd.setEngineListener(engineListener);

            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    baseInterstitialAd.load();
                }
            });
        }
        return baseInterstitialAd;
    }
}

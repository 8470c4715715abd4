package com.leo.platformlib.business.request.interstitial;

import com.leo.platformlib.business.request.sourcing.OptimizedAdLoader;
import com.leo.platformlib.tools.HandlerUtils;

public class OptimizedInterstitialAd extends OptimizedAdLoader {
    private BaseInterstitialAd baseInterstitialAd;

    public OptimizedInterstitialAd(BaseInterstitialAd baseInterstitialAd, String adGroup, int sourceCounts, String weight_source, double weight) {
        super(adGroup, baseInterstitialAd.getAdSource(), sourceCounts, weight_source, weight);
        this.baseInterstitialAd = baseInterstitialAd;
    }

    /**
     * Records the request and sets the listener right away, then posts the load to the handler.
     * The load has not started when this returns.
     */
    public BaseInterstitialAd load(InterstitialEngineListener interstitialAd2EngineListener) {
        if (baseInterstitialAd != null) {
            recordRequest();
            // Set before posting so every callback from the load reaches this listener.
            baseInterstitialAd.setEngineListener(interstitialAd2EngineListener);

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

/*
 * Base for one ad network's interstitial. Subclasses implement the load, show and status methods
 * and call the protected notify helpers. Each helper logs the event with the source name and
 * forwards it to the listener when one is set. Impressions and clicks carry the stored position
 * and source so the receiver can tell which ad sent them, while errors carry only the source.
 */
package com.leo.platformlib.business.request.interstitial;

import com.leo.platformlib.tools.Debug;

public abstract class BaseInterstitialAd {
    protected InterstitialEngineListener engineListener;

    protected String adPosition = "";
    protected String adSource = "";
    protected String placementId = "";

    protected BaseInterstitialAd(String adPosition, String adSource, String placementId) {
        this.adPosition = adPosition;
        this.adSource = adSource;
        this.placementId = placementId;
    }

    /**
     * Passing null silences all later notifications; MInterstitialAd does this to detach an ad it
     * abandons.
     */
    public void setEngineListener(InterstitialEngineListener engineListener) {
        this.engineListener = engineListener;
    }

    public abstract void load();

    public abstract void show();

    public abstract boolean isLoaded();

    public abstract boolean isLoading();

    public abstract void release();

    public String getAdSource() {
        return adSource;
    }

    protected void notifyLoadSuccess() {
        Debug.d("AD_LOG_PL", adSource + " interstitial ad load success");
        if (engineListener != null) {
            engineListener.onLoadSuccess();
        }
    }

    protected void notifyLoadError(String errorMsg) {
        Debug.d("AD_LOG_PL", adSource + " interstitial ad error message:" + errorMsg);
        if (engineListener != null) {
            engineListener.onLoadError(errorMsg, adSource);
        }
    }

    protected void notifyImpression() {
        Debug.d("AD_LOG_PL", adSource + " interstitial ad impression");
        if (engineListener != null) {
            engineListener.onImpression(adPosition, adSource);
        }
    }

    protected void notifyClick() {
        Debug.d("AD_LOG_PL", adSource + " interstitial ad click");
        if (engineListener != null) {
            engineListener.onClick(adPosition, adSource);
        }
    }
}

/*
 * Callbacks for loading one interstitial across several sources. Start, success, error and skip
 * arrive once per source, failure arrives once at the end, and impression and click follow for the
 * shown ad.
 */
package com.leo.platformlib.business.request.interstitial;

/**
 * Events of MInterstitialAd's load through its sources.
 */
public interface InterstitialAdListener {
    void onInterstitialAdLoadStart(String adSource);

    void onInterstitialAdLoadSuccess(String adSource);

    void onInterstitialAdLoadError(String adSource, String errorMsg);

    void onInterstitialAdLoadSkip(String adPosition, String adSource);

    /**
     * No source is left.
     */
    void onInterstitialAdLoadFailed();

    void onInterstitialAdImpression(String adSource);

    void onInterstitialAdClick(String adSource);
}

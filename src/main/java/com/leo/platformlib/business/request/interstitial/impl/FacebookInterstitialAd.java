/*
 * Adapts the Audience Network InterstitialAd to BaseInterstitialAd and acts as its own listener.
 * load creates a new SDK ad and sets mIsLoading. A loaded callback, an error callback or release
 * clears it. Fills and "no fill" errors go to NativeAdReporter, which decides when this slot and
 * source get skipped.
 */
package com.leo.platformlib.business.request.interstitial.impl;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.engine.NativeAdReporter;
import com.leo.platformlib.business.request.interstitial.BaseInterstitialAd;

public class FacebookInterstitialAd extends BaseInterstitialAd implements InterstitialAdListener {
    private InterstitialAd mInterstitialAd;
    /**
     * The SDK does not tell whether a load is running.
     */
    private boolean mIsLoading;

    public FacebookInterstitialAd(String adPosition, String adSource, String placementId) {
        super(adPosition, adSource, placementId);
    }

    @Override
    public void load() {
        // Each load builds a new SDK ad for placementId, and the listener is attached before
        // loadAd so no callback is missed.
        mInterstitialAd = new InterstitialAd(LeoAdPlatform.getContext(), placementId);
        mInterstitialAd.setAdListener(this);
        mIsLoading = true;
        mInterstitialAd.loadAd();
    }

    @Override
    public void show() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public void release() {
        mIsLoading = false;
        // Destroys and drops the SDK ad, so isLoaded turns false and show does nothing until the
        // next load.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        mIsLoading = false;
        // The match is case-insensitive through toLowerCase, so "No fill" also counts. A null
        // message counts as a plain error, and notifyLoadError then receives null.
        if (adError.getErrorMessage() != null && adError.getErrorMessage().toLowerCase().contains("no fill")) {
            NativeAdReporter.recordNoFill(adPosition, adSource);
        }
        notifyLoadError(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        mIsLoading = false;
        // A fill clears the no-fill count for this slot and source.
        NativeAdReporter.recordFill(adPosition, adSource);
        notifyLoadSuccess();
    }

    @Override
    public void onAdClicked(Ad ad) {
        notifyClick();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        notifyImpression();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}

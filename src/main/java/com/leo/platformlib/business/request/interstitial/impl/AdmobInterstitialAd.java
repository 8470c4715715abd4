/*
 * Adapts Google Mobile Ads' InterstitialAd to BaseInterstitialAd. load makes a new SDK ad for
 * placementId, routes its listener events to the base class's notify methods and requests an ad
 * with a default AdRequest. show and the state queries check for null, so before load and after
 * release they do nothing or return false.
 */
package com.leo.platformlib.business.request.interstitial.impl;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.interstitial.BaseInterstitialAd;

public class AdmobInterstitialAd extends BaseInterstitialAd {
    private InterstitialAd mInterstitialAd;

    public AdmobInterstitialAd(String adPosition, String adSource, String placementId) {
        super(adPosition, adSource, placementId);
    }

    @Override
    public void load() {
        // Each load makes a new SDK object; any earlier one is dropped with no call on it.
        mInterstitialAd = new InterstitialAd(LeoAdPlatform.getContext());
        mInterstitialAd.setAdUnitId(placementId);
        // The listener is set before loadAd, so no event from this load is missed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the numeric code reaches the message, as "errorCode=" followed by the code.
                // This class keeps no no-fill count.
                notifyLoadError("errorCode=" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // The ad opening is what counts as its impression.
                notifyImpression();
            }

            @Override
            public void onAdClicked() {
                notifyClick();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return mInterstitialAd != null && mInterstitialAd.isLoading();
    }

    /**
     * The SDK's interstitial has no destroy; it is dropped.
     */
    @Override
    public void release() {
        mInterstitialAd = null;
    }
}

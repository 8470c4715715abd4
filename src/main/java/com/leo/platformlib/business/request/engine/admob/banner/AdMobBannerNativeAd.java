/*
 * Wraps an AdMob AdView banner. The constructor builds the view with its size, ad unit and
 * listener; loadAd sends a request, and the listener's callbacks either turn a loaded banner into
 * campaignList with a fill notification or report the failure. mIsLoaded tracks whether the latest
 * request succeeded.
 */
package com.leo.platformlib.business.request.engine.admob.banner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.tools.Debug;

public class AdMobBannerNativeAd extends BaseNativeAd {
    private AdView mAdView;
    public int mBannerSizeOrdinal;
    /**
     * Reset by loadAd and release and set only in onAdLoaded, so isLoaded describes the most
     * recent request.
     */
    private boolean mIsLoaded = false;

    public AdMobBannerNativeAd(String placementId, int bannerSizeOrdinal) {
        super("admob_banner");
        mBannerSizeOrdinal = bannerSizeOrdinal;
        mAdView = new AdView(LeoAdPlatform.getContext());
        // The size is applied here from the ordinal given to the constructor.
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(placementId);
        mAdView.setAdListener(mAdListener);
        Debug.d("AD_LOG_PL", "admob banner placementId:" + placementId + ", banner size ordinal:" + mBannerSizeOrdinal);
    }

    public void setBannerSizeOrdinal(int ordinal) {
        mBannerSizeOrdinal = ordinal;
    }

    private AdSize getAdSize() {
        AdSize adSize;
        // For example, ordinal 1 gives LARGE_BANNER and 2 gives MEDIUM_RECTANGLE; 0, or any other
        // value such as 5 or -1, falls back to BANNER.
        switch (mBannerSizeOrdinal) {
            case 1:
                adSize = AdSize.LARGE_BANNER;
                break;
            case 2:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case 0:
            default:
                adSize = AdSize.BANNER;
                break;
        }
        return adSize;
    }

    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // The failure is reported through the base class's notifyAdFillFailed with the error
            // code in the message.
            notifyAdFillFailed("errorCode = " + errorCode);
            Debug.e("AD_LOG_PL", "errorCode = " + errorCode);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Opening the banner is counted as a click.
            notifyAdClicked();
            Debug.e("AD_LOG_PL", "onAdOpened+++++++++++");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Debug.e("AD_LOG_PL", "onAdLoaded+++++++++++");
            mIsLoaded = true;
            // mIsLoaded is set before convertCampaign, so a listener reacting to the fill already
            // sees isLoaded return true.
            convertCampaign();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            Debug.e("AD_LOG_PL", "onAdClicked+++++++++++");
        }
    };

    @Override
    public void loadAd() {
        mIsLoaded = false;
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void release() {
        mIsLoaded = false;
        mAdView.destroy();
    }

    @Override
    public boolean isLoaded() {
        return mAdView != null && mIsLoaded;
    }

    private void convertCampaign() {
        campaignList = Campaign.fromAdMobSdkForBanner(mAdView);
        notifyAdFillSuccess();
    }
}

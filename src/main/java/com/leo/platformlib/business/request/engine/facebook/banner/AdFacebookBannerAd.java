/*
 * Wraps a Facebook AdView as a BaseNativeAd. The constructor builds the view at a size picked from
 * an ordinal and registers itself as the view's listener. loadAd starts a request, and the SDK
 * callbacks set the loaded flag and report fill, failure or clicks through the base class
 * notifiers. On load, the view and its size are packed into the inherited campaign list before
 * success is signalled.
 */
package com.leo.platformlib.business.request.engine.facebook.banner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.BaseNativeAd;

public class AdFacebookBannerAd extends BaseNativeAd implements AdListener {
    private int mBannerSizeOrdinal;
    private AdView mAdView;
    private boolean mIsLoad = false;

    public AdFacebookBannerAd(String placementId, int bannerSizeOrdinal) {
        super("facebook_banner");
        this.mBannerSizeOrdinal = bannerSizeOrdinal;
        AdSize adSize = getAdSize();
        mAdView = new AdView(LeoAdPlatform.getContext(), placementId, adSize);

        mAdView.setAdListener(this);
    }

    @Override
    public void loadAd() {
        // Cleared first so isLoaded stays false until onAdLoaded fires for this request, including
        // on a reload.
        this.mIsLoad = false;
        this.mAdView.loadAd();
    }

    @Override
    public void release() {
        // mAdView is not nulled here, so isLoaded depends on this flag to return false after
        // destroy.
        mIsLoad = false;
        mAdView.destroy();
    }

    @Override
    public boolean isLoaded() {
        return (mAdView != null && mIsLoad);
    }

    /**
     * The AdView keeps the size chosen in the constructor; a new ordinal only changes the size
     * that convertCampaign passes to Campaign.
     */
    public void setBannerSizeOrdinal(int bannerSizeOrdinal) {
        this.mBannerSizeOrdinal = bannerSizeOrdinal;
    }

    /**
     * Maps the current ordinal to an SDK size: 0 gives 320x50 and 1 a 90-high banner, while 2 and
     * any other value, such as -1 or 7, give the 250-high rectangle.
     */
    private AdSize getAdSize() {
        AdSize size;
        switch (mBannerSizeOrdinal) {
            case 0:
                size = AdSize.BANNER_320_50;
                break;
            case 1:
                size = AdSize.BANNER_HEIGHT_90;
                break;
            case 2:
                size = AdSize.RECTANGLE_HEIGHT_250;
                break;
            default:
                size = AdSize.RECTANGLE_HEIGHT_250;
                break;
        }
        return size;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        notifyAdFillFailed(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.mIsLoad = true;
        convertCampaign();
    }

    @Override
    public void onAdClicked(Ad ad) {
        notifyAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    private void convertCampaign() {
        campaignList = Campaign.fromFacebookSdkForBanner(mAdView, getAdSize());

        notifyAdFillSuccess();
    }
}

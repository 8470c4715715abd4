/*
 * Configures the home-page native ad by overriding NativeAdPresenter's hooks. It requests a
 * medium-rectangle banner at POS_HOME_PAGE from the SOURCE_MAX source and renders it in
 * AppLockNativeAdView. It also sets the cache, display-count and click flags. The lifecycle
 * callbacks are empty, so this class does no work of its own when the ad is shown, closed or
 * clicked.
 */
package com.leo.theme.advertisement.homepage;

import android.view.ViewGroup;

import com.leo.platformlib.entity.BannerAdType;
import com.leo.theme.advertisement.AdEngine;
import com.leo.theme.advertisement.AdRequest;
import com.leo.theme.advertisement.AdResponse;
import com.leo.theme.advertisement.LeoAdSize;
import com.leo.theme.advertisement.presenter.NativeAdPresenter;
import com.leo.theme.advertisement.view.NativeAdView;

public class AppLockNativeAdPresenter extends NativeAdPresenter {

    /**
     * Created lazily by createAdLoadListener and then shared by every instance of this presenter,
     * because the field is static.
     */
    private static BaseNativeAdListener sNativeAdListener;

    private static final String KEY_APP_LOCK_SHOWING_TIMES = "key_app_lock_showing_times";

    @Override
    protected int getAdEngineSource() {
        return AdEngine.AdSource.SOURCE_MAX;
    }

    @Override
    protected AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.adpos(AdEngine.POS_HOME_PAGE);
        AdRequest request = builder.build();
        BannerAdType adType = new BannerAdType();
        // The size is passed as the enum's ordinal, so reordering the LeoAdSize constants would
        // change the requested size.
        adType.setSizeByOrdinal(LeoAdSize.MEDIUM_RECTANGLE.ordinal());
        request.requestParams =adType;
        return request;
    }

    @Override
    protected BaseNativeAdListener createAdLoadListener() {
        if (sNativeAdListener == null) {
            sNativeAdListener = new BaseNativeAdListener();
        }
        return sNativeAdListener;
    }

    @Override
    protected NativeAdView createNativeAdView(AdRequest request) {
        return new AppLockNativeAdView();
    }

    @Override
    public boolean needLoadCover() {
        return false;
    }

    /**
     * These flag overrides turn caching on, report 5 available times, and enable
     * afterClickDisabled and the default ad on fill failure. They turn clearing after a click off.
     * NativeAdPresenter decides how each flag is applied.
     */
    @Override
    protected boolean getNeedCache() {
        return true;
    }

    @Override
    protected int getAvailableTimes() {
        return 5;
    }

    @Override
    protected boolean afterClickDisabled() {
        return true;
    }

    @Override
    protected boolean needShowDefaultAdWhenFillFailed() {
        return true;
    }

    @Override
    protected boolean adShouldClearAfterClick() {
        return false;
    }

    @Override
    public void showDefaultNativeAd(AdRequest adRequest, ViewGroup adContainer) {
        super.showDefaultNativeAd(adRequest, adContainer);
    }

    @Override
    protected void onNativeAdShowed(AdRequest request) {
    }

    @Override
    protected void onNativeAdClosed(AdRequest request) {
    }

    @Override
    protected void onDefaultAdShowed(AdRequest request) {
    }

    @Override
    protected void onDefaultAdClicked(AdRequest request) {
    }

    @Override
    protected void onNativeAdClick(AdRequest request, AdResponse response) {
    }
}

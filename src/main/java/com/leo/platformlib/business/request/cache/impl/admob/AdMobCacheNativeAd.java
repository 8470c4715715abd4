/*
 * Wraps one AdMob native ad, either app-install or content, as a cached ad. loadAd() builds an
 * AdLoader that uses this object as the listener for both formats and an inner AdListener for
 * failures and openings. Whichever format arrives is stored in mNativeAd and in its typed field,
 * converted into campaignList, and reported through the inherited mEngineListener. registerView()
 * binds the ad to an AdMob NativeAdView and keeps a weak reference to that view. unregisterView()
 * uses that reference to detach video media before release() destroys the ad.
 */
package com.leo.platformlib.business.request.cache.impl.admob;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.cache.CacheNativeAd;
import com.leo.platformlib.tools.Debug;

import java.lang.ref.WeakReference;

public class AdMobCacheNativeAd extends CacheNativeAd implements
        NativeAppInstallAd.OnAppInstallAdLoadedListener,
        NativeContentAd.OnContentAdLoadedListener {

    private String mPlacementId;

    /**
     * Holds whichever format loaded. isLoaded() and registerView() look only at this field, while
     * the typed fields below serve the video checks in unregisterView().
     */
    private NativeAd mNativeAd;
    private NativeAppInstallAd mAppInstallAd;
    private NativeContentAd mContentAd;
    /**
     * These start as empty references, so get() and clear() in unregisterView() need no null check
     * before any view is registered. Being weak, they do not keep the view from being collected.
     */
    private WeakReference<NativeAppInstallAdView> mAppInstallAdViewRef = new WeakReference<>(null);
    private WeakReference<NativeContentAdView> mContentAdViewRef = new WeakReference<>(null);

    public AdMobCacheNativeAd(String slot, String placementId) {
        super();
        this.mSlot = slot;
        this.mPlacementId = placementId;
        // The inner listener also passes the same "admob" string as the engine key to
        // onAdLoadFailed.
        this.engineKey = "admob";
        Debug.d("AD_LOG_PL", "实际的广告申请 admob cache placementId 号为： " + this.mPlacementId);
    }

    @Override
    public void loadAd() {
        // The loader is built fresh on every call and uses the platform's stored context.
        Context context = LeoAdPlatform.getContext();
        // Videos start muted, and images are requested in landscape orientation.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE).build();
        // Because this object is registered for both formats, the result may arrive through either
        // onAppInstallAdLoaded or onContentAdLoaded. Failures arrive on AdMobListener instead.
        AdLoader adLoader = new AdLoader.Builder(context, mPlacementId)
                .forAppInstallAd(this)
                .forContentAd(this)
                .withAdListener(new AdMobListener())
                .withNativeAdOptions(adOptions)
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void release() {
        // Views are detached first because unregisterView() reads mAppInstallAd and mContentAd,
        // which are nulled below.
        unregisterView();
        if (mNativeAd != null) {      //可能为空，
            Debug.d("AD_LOG_PL", "release admob cache native ad");
            // mNativeAd is held as the common NativeAd type, so destroy() is reached by casting to
            // the concrete format.
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }

            // All three fields are cleared together, so isLoaded() returns false afterwards.
            mAppInstallAd = null;
            mContentAd = null;
            mNativeAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return mNativeAd != null;
    }

    @Override
    public void unregisterView() {
        // The media view is reset only for ads with video content. The reference is cleared in
        // every case, so a later registration starts fresh.
        if (mAppInstallAd != null && mAppInstallAd.getVideoController().hasVideoContent()) {
            NativeAppInstallAdView adView = mAppInstallAdViewRef.get();
            if (adView != null)
                adView.setMediaView(null);
        }
        mAppInstallAdViewRef.clear();
        if (mContentAd != null && mContentAd.getVideoController().hasVideoContent()) {
            NativeContentAdView adView = mContentAdViewRef.get();
            if (adView != null)
                adView.setMediaView(null);
        }
        mContentAdViewRef.clear();
    }

    @Override
    public void registerView(ViewGroup parentView, ViewGroup clickView, Campaign data) {
        // Nothing is bound until an ad has loaded, and the superclass registration is skipped as
        // well.
        if (mNativeAd == null) {
            Debug.d("AD_LOG_PL", "admob cache native ad register failed, native ad instance is null");
        } else {
            super.registerView(parentView, clickView, data);
            // setNativeAd applies only when clickView is an AdMob NativeAdView; any other
            // container is only logged. The instanceof test by itself already rejects null.
            if (clickView != null && clickView instanceof NativeAdView) {
                NativeAdView contentView = (NativeAdView) clickView;
                contentView.setNativeAd(mNativeAd);
                // The view is remembered per format so that unregisterView() can later detach its
                // media view.
                if (contentView instanceof NativeAppInstallAdView) {
                    mAppInstallAdViewRef = new WeakReference<>((NativeAppInstallAdView) contentView);
                } else if (contentView instanceof NativeContentAdView) {
                    mContentAdViewRef = new WeakReference<>((NativeContentAdView) contentView);
                }
            } else {
                Debug.d("AD_LOG_PL", "admob cache native ad register failed, container is not instance of com.google.android.gms.ads.formats.NativeAdView");
            }
        }
    }

    /**
     * Stores the typed ad, rebuilds campaignList from it, passes the list to
     * updateCampaignSymbolForCache, and only then announces the fill. If no listener is set, the
     * fill is not reported.
     */
    private void convertCampaign(NativeAppInstallAd appInstallAd) {
        mAppInstallAd = appInstallAd;
        campaignList = Campaign.fromAdMobSdkForAppInstallAd(mAppInstallAd);
        updateCampaignSymbolForCache(campaignList);
        if (mEngineListener != null)
            mEngineListener.onAdFillSuccess();
    }

    private void convertCampaign(NativeContentAd contentAd) {
        mContentAd = contentAd;
        campaignList = Campaign.fromAdMobSdkForContentAd(mContentAd);
        updateCampaignSymbolForCache(campaignList);
        if (mEngineListener != null)
            mEngineListener.onAdFillSuccess();
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        // mNativeAd is set before conversion, so isLoaded() is already true when onAdFillSuccess
        // fires.
        this.mNativeAd = ad;
        convertCampaign(ad);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        this.mNativeAd = ad;
        convertCampaign(ad);
    }

    private class AdMobListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The numeric error code is only logged and folded into the message string. The engine
            // key passed on is always "admob".
            Debug.d("AD_LOG_PL", "admob cache onAdFailedToLoad, error code=" + errorCode);
            if (mEngineListener != null)
                mEngineListener.onAdLoadFailed("admob", "errorCode=" + (errorCode));
        }

        @Override
        public void onAdOpened() {
            Debug.d("AD_LOG_PL", "admob cache onAdOpened");
            // An opened ad is treated as a click: the click is recorded and then forwarded with
            // the current campaign and this slot.
            recordAdHasBeenClicked();
            if (mEngineListener != null)
                mEngineListener.onAdClick(getCurrentCampaign(), mSlot);
        }
    }
}

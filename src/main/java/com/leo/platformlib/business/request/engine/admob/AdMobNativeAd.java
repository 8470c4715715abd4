/*
 * Wraps one AdMob native ad request that can fill as either an app-install ad or a content ad.
 * loadAd builds an AdLoader with this object as the callback for both formats and an inner
 * AdListener for failures and opens. Whichever format arrives is stored in mNativeAd and in its
 * typed field, converted into campaignList, and reported through mEngineListener. registerView
 * binds the stored ad to an AdMob NativeAdView and keeps that view weakly, so unregisterView can
 * detach its media view later. destroyPrevious first clears the views, then drops the ad
 * references.
 */
package com.leo.platformlib.business.request.engine.admob;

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
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.tools.Debug;

import java.lang.ref.WeakReference;

public class AdMobNativeAd extends BaseNativeAd implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {

    /**
     * Non-null only after a format callback has delivered an ad and destroyPrevious has not run
     * since; isLoaded relies on exactly this.
     */
    private NativeAd mNativeAd;
    private NativeAppInstallAd mAppInstallAd;
    private NativeContentAd mContentAd;
    /**
     * Weak references keep this object from holding a registered view alive; they start out
     * wrapping null so get() can be called before any registration.
     */
    private WeakReference<NativeAppInstallAdView> mAppInstallAdViewRef = new WeakReference<>(null);
    private WeakReference<NativeContentAdView> mContentAdViewRef = new WeakReference<>(null);
    private String mPlacementId;

    public AdMobNativeAd(String slot, String appKey) {
        mSlot = slot;
        // The appKey argument is the ad unit id later passed to AdLoader.Builder.
        mPlacementId = appKey;
        engineKey = "admob";
        Debug.d("AD_LOG_PL", "实际的广告申请 admob placementId 号为:" + appKey);
    }

    @Override
    public void loadAd() {
        Context context = LeoAdPlatform.getContext();
        // Video in the ad starts muted, and landscape images are requested through the same
        // options object.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                .build();
        // Registering this object for both formats lets the request be filled by either kind;
        // AdLoadListener receives failures and opens.
        AdLoader adLoader = new AdLoader.Builder(context, mPlacementId)
                .forAppInstallAd(this)
                .forContentAd(this)
                .withAdListener(new AdLoadListener())
                .withNativeAdOptions(adOptions)
                .build();
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public void release() {
        destroyPrevious();
    }

    @Override
    public boolean isLoaded() {
        // Becomes true in onAppInstallAdLoaded or onContentAdLoaded; a failure or release resets
        // it through destroyPrevious.
        return mNativeAd != null;
    }

    @Override
    public void unregisterView() {
        // The media view is detached only when the loaded ad carries video, but the reference is
        // cleared either way so a later registration starts fresh.
        if (mAppInstallAd != null && mAppInstallAd.getVideoController().hasVideoContent()) {
            NativeAppInstallAdView adView = mAppInstallAdViewRef.get();
            if (adView != null) {
                adView.setMediaView(null);
            }
        }
        mAppInstallAdViewRef.clear();

        if (mContentAd != null && mContentAd.getVideoController().hasVideoContent()) {
            NativeContentAdView adView = mContentAdViewRef.get();
            if (adView != null) {
                adView.setMediaView(null);
            }
        }
        mContentAdViewRef.clear();
    }

    @Override
    public void registerView(ViewGroup appRootView, Campaign campaign) {
    }

    /**
     * The root view has to be an AdMob NativeAdView for the ad to be bound.
     */
    @Override
    public void registerView(ViewGroup container, ViewGroup root, Campaign campaign) {
        // Registering before any fill only logs and returns.
        if (mNativeAd == null) {
            Debug.d("AD_LOG_PL", "admob native ad register failed, native ad instance is null");
            return;
        }
        if (root == null || !(root instanceof NativeAdView)) {
            Debug.d("AD_LOG_PL", "admob native ad register failed, container is not instance of com.google.android.gms.ads.formats.NativeAdView");
            return;
        }
        NativeAdView nativeAdView = ((NativeAdView) root);
        nativeAdView.setNativeAd(mNativeAd);
        // Only the two typed view classes are remembered; a plain NativeAdView still gets the ad
        // bound, but unregisterView will not reach it.
        if (nativeAdView instanceof NativeAppInstallAdView) {
            mAppInstallAdViewRef = new WeakReference<>((NativeAppInstallAdView) nativeAdView);
        } else if (nativeAdView instanceof NativeContentAdView) {
            mContentAdViewRef = new WeakReference<>((NativeContentAdView) nativeAdView);
        }
    }

    /**
     * Both overloads keep the typed reference and build campaignList from the matching Campaign
     * factory before telling the listener the ad filled.
     */
    private void convertCampaign(NativeAppInstallAd appInstallAd) {
        mAppInstallAd = appInstallAd;
        campaignList = Campaign.fromAdMobSdkForAppInstallAd(appInstallAd);
        if (mEngineListener != null) {
            mEngineListener.onAdFillSuccess();
        }
    }

    private void convertCampaign(NativeContentAd contentAd) {
        mContentAd = contentAd;
        campaignList = Campaign.fromAdMobSdkForContentAd(contentAd);
        if (mEngineListener != null) {
            mEngineListener.onAdFillSuccess();
        }
    }

    /**
     * unregisterView runs first so the views let go of the ad before it is destroyed; the casts
     * pick the subclass whose destroy method applies.
     */
    private void destroyPrevious() {
        unregisterView();
        if (mNativeAd != null) {
            Debug.d("AD_LOG_PL", "destroy admob previous native ad");
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }
            mAppInstallAd = null;
            mContentAd = null;
            mNativeAd = null;
        }
    }

    private void postNativeAdLoadedAction() {
        Debug.d("AD_LOG_PL", "admob native_finish");
    }

    @Override
    public void onAppInstallAdLoaded(final NativeAppInstallAd nativeAppInstallAd) {
        // mNativeAd is set before convertCampaign because that notifies the listener, which may
        // call isLoaded or registerView right away.
        mNativeAd = nativeAppInstallAd;
        convertCampaign(nativeAppInstallAd);
        postNativeAdLoadedAction();
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        mNativeAd = nativeContentAd;
        convertCampaign(nativeContentAd);
        postNativeAdLoadedAction();
    }

    private class AdLoadListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Debug.d("AD_LOG_PL", "admob onAdFailedToLoad, error code=" + errorCode);
            // Drops any ad held from an earlier load before reporting, so isLoaded is false once a
            // failure has been reported.
            destroyPrevious();
            if (mEngineListener != null) {
                mEngineListener.onAdLoadFailed("admob", "errorCode=" + errorCode);
            }
        }

        @Override
        public void onAdOpened() {
            // An opened ad is reported to the base class as a click.
            notifyAdClicked();
        }
    }
}

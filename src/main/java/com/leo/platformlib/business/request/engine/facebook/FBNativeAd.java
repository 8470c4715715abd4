/*
 * Wraps one Facebook NativeAd created for the given placement id and acts as its listener. loadAd
 * clears mAlreadyNotifyUser and starts the SDK request. onAdLoaded and onError each check and set
 * that flag under the object lock, so only the first result of a load reaches mEngineListener and
 * NativeAdReporter. A loaded ad is copied into a FacebookNativeAd to build campaignList, and
 * registerView then hands the host views to the SDK for clicks and the ad-choice view. release
 * goes through destroyPrevious, which unregisters, detaches, destroys and nulls the SDK ad.
 */
package com.leo.platformlib.business.request.engine.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.internal.t.g;
import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.business.request.engine.FacebookNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdReporter;
import com.leo.platformlib.business.request.engine.NativeAdViewComponent;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.ReflectionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FBNativeAd extends BaseNativeAd implements NativeAdListener {

    private static final String TAG = "FACEBOOK_AD_DEBUG";
    /**
     * Guarded by this object's lock; it is false from loadAd until the first load or error
     * callback, and true afterwards so that later callbacks return early.
     */
    private boolean mAlreadyNotifyUser;
    private NativeAd mNativeAd;

    public FBNativeAd(String slot, String appKey) {
        mSlot = slot;
        engineKey = "facebook";
        Debug.d("AD_LOG_PL", "实际的广告申请 facebook placementId 号为： " + appKey);
        Context context = LeoAdPlatform.getContext();
        // The SDK ad is created once here, so after destroyPrevious has nulled it, loadAd returns
        // without doing anything.
        mNativeAd = new NativeAd(context, appKey);
    }

    @Override
    public void loadAd() {
        if (mNativeAd == null) {
            return;
        }

        Debug.d(TAG, "FBNativeAd: loadAd() called");
        synchronized (this) {
            mAlreadyNotifyUser = false;
        }

        try {
            // The listener is set again on every load because destroyPrevious and onError remove
            // it.
            mNativeAd.setAdListener(this);
            mNativeAd.loadAd();
        } catch (Exception ex) {
            // Exceptions from starting the request are printed here and are not passed to
            // mEngineListener.
            ex.printStackTrace();
        }
    }

    public void destroyPrevious() {
        if (mNativeAd != null) {
            Debug.v(TAG, "FBNativeAd: new Ad arrived, destroy old one");
            mNativeAd.unregisterView();
            mNativeAd.setAdListener(null);
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void unregisterView() {
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
        }
    }

    @Override
    public void release() {
        Debug.d("AD_LOG_PL", "facebook engine abandon");
        if (mNativeAd != null) {
            destroyPrevious();
        }
    }

    @Override
    public void onError(final Ad fbNativeAd, AdError error) {
        synchronized (this) {
            // 保证不会连续被调用多次
            if (mAlreadyNotifyUser) {
                return;
            }
            mAlreadyNotifyUser = true;
        }

        // Only errors whose message contains "no fill", in any letter case, are recorded as a
        // no-fill for this slot.
        if (error != null && error.getErrorMessage() != null) {
            if (error.getErrorMessage().toLowerCase().contains("no fill")) {
                NativeAdReporter.recordNoFill(mSlot, engineKey);
            }
        }

        // The failed ad has its listener removed and is destroyed; the failure reaches the
        // listener only when the SDK passed a non-null ad, with an empty message when error is
        // null.
        NativeAd failedAd = (NativeAd) fbNativeAd;
        if (failedAd != null) {
            failedAd.setAdListener(null);
            failedAd.destroy();
            if (mEngineListener != null) {
                String message = error == null ? "" : error.getErrorMessage();
                mEngineListener.onAdLoadFailed("facebook", message);
            }
        }
    }

    // The icon url is only reachable through private fields of the SDK
    private String getIconUrl(NativeAd nativeAd) {
        String str;
        // A null result from the first lookup gives an empty string; the second lookup's result is
        // returned as it is.
        g iconImage = (g) ReflectionHelper.of(nativeAd.getAdIcon()).getField("a");
        if (iconImage != null) {
            str = (String) ReflectionHelper.of(iconImage).getField("a");
            Debug.d(TAG, "fb ad icon url = " + str);
        } else {
            str = "";
        }
        return str;
    }

    @Override
    public void onAdLoaded(final Ad ad) {
        Debug.d(TAG, "fb ad onAdLoaded");
        synchronized (this) {
            if (mAlreadyNotifyUser) {
                return;
            }
            // 加载成功之后记录一下状态
            mAlreadyNotifyUser = true;
        }
        // Recorded once per load, because the flag above stops any repeat callback.
        NativeAdReporter.recordFill(mSlot, engineKey);
        NativeAd newAd = (NativeAd) ad;
        // The SDK calls back with the ad held in mNativeAd: only a different one is destroyed.
        if (newAd != mNativeAd) {
            destroyPrevious();
        }
        mNativeAd = newAd;

        /*
         * Sets the listener used by the ad.
         */
        mNativeAd.setAdListener(this);
        // Copies the SDK's text fields and the icon url into a FacebookNativeAd, which
        // Campaign.fromFbSDK turns into campaignList before the listener hears of the fill.
        FacebookNativeAd facebookNativeAd = new FacebookNativeAd();
        facebookNativeAd.advertiserName = mNativeAd.getAdvertiserName();
        facebookNativeAd.callToAction = mNativeAd.getAdCallToAction();
        facebookNativeAd.linkDescription = mNativeAd.getAdLinkDescription();
        facebookNativeAd.iconUrl = getIconUrl(newAd);
        facebookNativeAd.sponsoredText = mNativeAd.getSponsoredTranslation();
        campaignList = Campaign.fromFbSDK(facebookNativeAd);
        if (mEngineListener != null) {
            mEngineListener.onAdFillSuccess();
        }
    }

    @Override
    public void onLoggingImpression(final Ad ad) {
        Debug.d(TAG, "fb ad onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(final Ad ad) {

    }

    @Override
    public boolean isLoaded() {
        // Needs both a held ad and the SDK's own loaded state, so it is false before the load
        // callback and after release.
        return mNativeAd != null && mNativeAd.isAdLoaded();
    }

    @Override
    public void registerView(ViewGroup rootView, Map<NativeAdViewComponent, View> containers, List<NativeAdViewComponent> clickableViews) {
        // All three arguments are required; any null skips registration entirely.
        if (rootView == null || containers == null || clickableViews == null) {
            return;
        }
        List<View> clickableViewList = new ArrayList<>();
        View adChoiceContainer = containers.get(NativeAdViewComponent.AD_CHOICE_CONTAINER);
        // The ad-choice view is added only when its container is a ViewGroup; the
        // NATIVE_AD_CONTAINER entry is cast to NativeAdLayout for it.
        if (adChoiceContainer != null && adChoiceContainer instanceof ViewGroup) {
            NativeAdLayout adLayout = (NativeAdLayout) containers.get(NativeAdViewComponent.NATIVE_AD_CONTAINER);
            AdOptionsView adOptionsView = new AdOptionsView(adChoiceContainer.getContext(), mNativeAd, adLayout);
            ((ViewGroup) adChoiceContainer).addView(adOptionsView);
        }

        // For example, with containers for ICON_VIEW and COVER_VIEW and clickableViews holding
        // only COVER_VIEW, just the cover view is clickable; when no listed component has a
        // container, rootView becomes the only clickable view.
        for (NativeAdViewComponent viewComponent : containers.keySet()) {
            if (clickableViews.contains(viewComponent)) {
                clickableViewList.add(containers.get(viewComponent));
            }
        }
        if (clickableViewList.isEmpty()) {
            clickableViewList.add(rootView);
        }

        View iconContainer = containers.get(NativeAdViewComponent.ICON_VIEW);
        MediaView iconMediaView = null;
        // An icon container that is not a MediaView is ignored, which selects the registration
        // call without an icon.
        if (iconContainer != null && iconContainer instanceof MediaView) {
            iconMediaView = (MediaView) iconContainer;
        }
        // Cast directly, so a COVER_VIEW entry must be a MediaView or absent.
        MediaView coverMediaView = (MediaView) containers.get(NativeAdViewComponent.COVER_VIEW);
        if (mNativeAd != null) {
            View nativeAdContainer = containers.get(NativeAdViewComponent.NATIVE_AD_CONTAINER);
            if (iconMediaView != null) {
                mNativeAd.registerViewForInteraction(nativeAdContainer, coverMediaView, iconMediaView, clickableViewList);
            } else {
                mNativeAd.registerViewForInteraction(nativeAdContainer, coverMediaView, clickableViewList);
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        notifyAdClicked();
    }
}

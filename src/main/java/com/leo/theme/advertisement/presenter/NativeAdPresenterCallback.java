package com.leo.theme.advertisement.presenter;

import android.view.ViewGroup;

import com.leo.theme.advertisement.AdRequest;
import com.leo.theme.advertisement.AdResponse;

/**
 * Lifecycle events of a native ad. Every event except the remove-button click carries the request
 * it belongs to.
 */
public interface NativeAdPresenterCallback {
    /**
     * The ad is ready
     */
    void onNativeAdPrepared(AdRequest adRequest, AdResponse adResponse);
    /**
     * Ad load failed
     */
    void onNativeAdLoadFailed(AdRequest adRequest);

    /**
     * default ad native was prepared
     */
   void onDefaultNativeAdPrepared(AdRequest adRequest);

    /**
     * Ad was shown
     */
    void onNativeAdShowed(AdRequest adRequest, ViewGroup adView);

    /**
     * The ad is clicked
     */
    void onNativeAdClicked(AdRequest adRequest, AdResponse adResponse);

    /**
     * The ad view is closed.
     */
    void onNativeAdClosed(AdRequest adRequest);


    /**
     * the ad remove button was clicked
     */
    void onNativeAdRemoveClick();

}

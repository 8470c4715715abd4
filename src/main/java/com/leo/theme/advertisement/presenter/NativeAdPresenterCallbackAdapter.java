/*
 * Implements all seven NativeAdPresenterCallback methods with empty bodies, so a listener can
 * extend it and override only the events it needs.
 */
package com.leo.theme.advertisement.presenter;

import android.view.ViewGroup;

import com.leo.theme.advertisement.AdRequest;
import com.leo.theme.advertisement.AdResponse;

public class NativeAdPresenterCallbackAdapter implements NativeAdPresenterCallback{
    @Override
    public void onNativeAdPrepared(AdRequest adRequest, AdResponse adResponse) {

    }

    @Override
    public void onNativeAdLoadFailed(AdRequest adRequest) {

    }

    @Override
    public void onDefaultNativeAdPrepared(AdRequest adRequest) {

    }

    @Override
    public void onNativeAdShowed(AdRequest adRequest, ViewGroup adView) {

    }

    @Override
    public void onNativeAdClicked(AdRequest adRequest, AdResponse adResponse) {

    }

    @Override
    public void onNativeAdClosed(AdRequest adRequest) {

    }

    @Override
    public void onNativeAdRemoveClick() {

    }
}

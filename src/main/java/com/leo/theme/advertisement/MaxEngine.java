/*
 * Adapts the platform's MNativeAd to the app's engine interface. Each loadAd puts a new MNativeAd
 * for the position's slot on the request. Every later call for that request, such as register,
 * unregister, pause, resume and release, goes through that loader, so loadAd must come first. Each
 * result is reported first and then passed to the listener as an AdResponse. On success the
 * response carries the first campaign both as it is and wrapped.
 */
package com.leo.theme.advertisement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.LeoListener;
import com.leo.platformlib.business.request.engine.MNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdViewComponent;

import java.util.List;
import java.util.Map;

/**
 * Loads the ads of a position through the platform's waterfall (MNativeAd) for the position's slot.
 */
public class MaxEngine extends MaxBaseEngine {

  @Override
  public void loadAd(AdRequest request, AdLoadListener listener) {
    loadAd(mContext, request, listener);
  }

  @Override
  public void loadAd(Context context, final AdRequest request, final AdLoadListener listener) {
    // Replaces any loader the request already held.
    request.loader = new MNativeAd(getAdUnitByPos(request.adpos));
    reportAdRequest(request);
    request.loader.load(context, request.requestParams, new LeoListener() {
      @Override
      public void onLeoAdLoadFailed(int errorCode, String failReason) {
        reportAdFillFailed(request);
        // A failure also reaches onAdLoaded, with the error code and reason carried in the
        // response.
        listener.onAdLoaded(request, new AdResponse.Builder().code(errorCode).msg(failReason).build());
      }

      @Override
      public void onLeoAdLoadFinished(int errorCode, List<Campaign> campaignList, String failReason,
          String adSource) {
        reportAdFill(request);
        // Only the first campaign of the list is used.
        Campaign campaign = campaignList.get(0);
        // A success carries ERR_OK, with failReason passed through as the message.
        listener.onAdLoaded(request, new AdResponse.Builder().code(ERR_OK).msg(failReason)
            .maxCampaign(campaign).wrappedCampaign(new WrappedCampaign(campaign)).build());
      }

      @Override
      public void onLeoAdClick(Campaign campaign, String leoAdPlacement) {
        reportAdClick(request);
        listener.onAdClick(new WrappedCampaign(campaign), leoAdPlacement);
      }
    }, null);
  }

  @Override
  public void registerView(View adCoverView, AdRequest request, AdResponse response) {
    request.loader.registerView((ViewGroup) adCoverView, response.maxCampaign);
    // The impression is reported when the view is registered, not when the ad loads.
    reportAdImp(request);
  }

  @Override
  public void registerView(View adCoverView, Map<NativeAdViewComponent, View> componentViewMap,
      List<NativeAdViewComponent> clickableComponentList, AdRequest request, AdResponse response) {
    request.loader.registerView((ViewGroup) adCoverView, componentViewMap, clickableComponentList);
    reportAdImp(request);
  }

  @Override
  public void unregisterView(AdRequest request, AdResponse response) {
    request.loader.unregisterView();
  }

  @Override
  public void release(AdRequest request, AdResponse response) {
    request.loader.destroy();
  }

  @Override
  public void pause(AdRequest request) {
    request.loader.pause();
  }

  @Override
  public void resume(AdRequest request) {
    request.loader.resume();
  }
}

// Stand-in for Facebook Audience Network's NativeAd: fills on the main looper unless its placement id contains "nofill", and never answers for one containing "noanswer"; texts are made from the id.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.internal.t.g;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
  private final String placementId;
  private NativeAdListener listener;
  private boolean loaded;
  private final List<View> clickViews = new ArrayList<>();

  public NativeAd(Context context, String placementId) {
    this.placementId = placementId;
  }

  public void setAdListener(NativeAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    if (placementId.contains("noanswer")) {
      return;
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      loaded = !placementId.contains("nofill");
      if (listener == null) {
        return;
      }
      // This stub never calls onMediaDownloaded or onLoggingImpression. Audience Network calls
      // them once the ad's media has downloaded and when an impression is logged.
      if (loaded) {
        listener.onAdLoaded(this);
      } else {
        listener.onError(this, AdError.NO_FILL);
      }
    });
  }

  public boolean isAdLoaded() {
    return loaded;
  }

  public String getAdvertiserName() {
    return "Advertiser of " + placementId;
  }

  public String getAdCallToAction() {
    return "Open " + placementId;
  }

  public String getAdLinkDescription() {
    return "Description of " + placementId;
  }

  public String getSponsoredTranslation() {
    return "Sponsored";
  }

  public Image getAdIcon() {
    return new Image(new g("https://ads.example.com/" + Uri.encode(placementId) + "/icon.png"));
  }

  public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    registerViewForInteraction(view, mediaView, null, clickableViews);
  }

  /** The media views show plain drawables; a click on a clickable view reports onAdClicked. */
  public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
    if (mediaView != null) {
      mediaView.setBackground(new ColorDrawable(0xff000000 | (placementId + "cover").hashCode()));
    }
    if (adIconView != null) {
      adIconView.setBackground(new ColorDrawable(0xff000000 | (placementId + "icon").hashCode()));
    }
    for (View v : clickableViews) {
      v.setOnClickListener(clicked -> {
        if (listener != null) {
          listener.onAdClicked(this);
        }
      });
      clickViews.add(v);
    }
  }

  public void unregisterView() {
    for (View v : clickViews) {
      v.setOnClickListener(null);
    }
    clickViews.clear();
  }

  public void destroy() {
    listener = null;
    loaded = false;
  }

  /** The ad's icon; FBNativeAd reads its URL by reflection (field a, then g's field a). */
  public static class Image {
    private final g a;

    private Image(g a) {
      this.a = a;
    }
  }
}

// Stand-in for Google Mobile Ads' formats.NativeAdView: holds a native ad and its asset views; a click on it opens the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
  private NativeAd nativeAd;
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private View imageView;
  private MediaView mediaView;

  public NativeAdView(Context context) {
    super(context);
  }

  public void setNativeAd(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }

  /**
   * Only stores the view, while the SDK also uses registered asset views for click and impression
   * tracking.
   */
  public void setHeadlineView(View view) {
    headlineView = view;
  }

  public void setBodyView(View view) {
    bodyView = view;
  }

  public void setCallToActionView(View view) {
    callToActionView = view;
  }

  public void setImageView(View view) {
    imageView = view;
  }

  public void setMediaView(MediaView view) {
    mediaView = view;
  }

  @Override
  public boolean performClick() {
    boolean handled = super.performClick();
    if (nativeAd != null) {
      nativeAd.click();
    }
    return handled;
  }
}

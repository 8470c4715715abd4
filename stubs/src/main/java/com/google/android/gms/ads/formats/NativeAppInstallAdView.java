// Stand-in for Google Mobile Ads' NativeAppInstallAdView: keeps the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private View iconView;
  private View imageView;
  private MediaView mediaView;

  public NativeAppInstallAdView(Context context) {
    super(context);
  }

  public void setHeadlineView(View view) {
    headlineView = view;
  }

  public void setBodyView(View view) {
    bodyView = view;
  }

  public void setCallToActionView(View view) {
    callToActionView = view;
  }

  public void setIconView(View view) {
    iconView = view;
  }

  public void setImageView(View view) {
    imageView = view;
  }

  public void setMediaView(MediaView view) {
    mediaView = view;
  }
}

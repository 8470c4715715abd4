// Stand-in for Google Mobile Ads' formats.NativeAdView: holds a native ad; a click on it opens the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
  private NativeAd nativeAd;

  public NativeAdView(Context context) {
    super(context);
  }

  public void setNativeAd(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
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

// Stand-in for Google Mobile Ads' NativeAppInstallAd: an app install ad made from its ad unit id.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
  public NativeAppInstallAd(String id, AdListener listener) {
    super(id, listener);
  }

  public Image getIcon() {
    return icon;
  }

  /**
   * Fixed text built from the ad unit id, not from served ad data as in the SDK.
   */
  public CharSequence getPrice() {
    return "Price of " + id;
  }

  public Double getStarRating() {
    return null;
  }

  public CharSequence getStore() {
    return "Store of " + id;
  }

  public interface OnAppInstallAdLoadedListener {
    void onAppInstallAdLoaded(NativeAppInstallAd ad);
  }
}

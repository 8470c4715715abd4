// Stand-in for Google Mobile Ads' NativeContentAd: a content ad made from its ad unit id.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {
  public NativeContentAd(String id, AdListener listener) {
    super(id, listener);
  }

  public Image getLogo() {
    return icon;
  }

  /**
   * Fixed text built from the ad unit id, unlike the SDK.
   */
  public CharSequence getAdvertiser() {
    return "Advertiser of " + id;
  }

  public interface OnContentAdLoadedListener {
    void onContentAdLoaded(NativeContentAd ad);
  }
}

// Stand-in for Google Mobile Ads' AdListener: the callbacks the project overrides or the stand-ins call.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {}

  public void onAdFailedToLoad(int errorCode) {}

  public void onAdOpened() {}

  public void onAdClicked() {}

  public void onAdClosed() {}
}

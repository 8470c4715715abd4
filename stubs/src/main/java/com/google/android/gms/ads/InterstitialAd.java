// Stand-in for Google Mobile Ads' InterstitialAd: fills on the main looper unless its unit id contains "nofill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
  private String adUnitId;
  private AdListener listener;
  private boolean loading;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    loading = true;
    new Handler(Looper.getMainLooper()).post(() -> {
      loading = false;
      loaded = !adUnitId.contains("nofill");
      if (listener == null) {
        return;
      }
      if (loaded) {
        listener.onAdLoaded();
      } else {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }

  public boolean isLoading() {
    return loading;
  }

  /** Shows a loaded ad once; the impression is reported as onAdOpened. */
  public void show() {
    if (loaded) {
      // onAdClosed is never called, while Google Mobile Ads calls it when the user closes the ad.
      loaded = false;
      if (listener != null) {
        listener.onAdOpened();
      }
    }
  }
}

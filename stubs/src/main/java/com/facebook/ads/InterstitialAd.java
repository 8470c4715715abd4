// Stand-in for Facebook Audience Network's InterstitialAd: fills on the main looper unless its placement id contains "nofill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
  private final String placementId;
  private InterstitialAdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context, String placementId) {
    this.placementId = placementId;
  }

  public void setAdListener(InterstitialAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      loaded = !placementId.contains("nofill");
      if (listener == null) {
        return;
      }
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

  /** Shows a loaded ad once and reports its impression. */
  public boolean show() {
    if (!loaded) {
      return false;
    }
    // onInterstitialDismissed is never called here, while Audience Network calls it when the user
    // closes the ad.
    loaded = false;
    if (listener != null) {
      listener.onInterstitialDisplayed(this);
      listener.onLoggingImpression(this);
    }
    return true;
  }

  public void destroy() {
    listener = null;
  }
}

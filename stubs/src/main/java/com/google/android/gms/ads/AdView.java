// Stand-in for Google Mobile Ads' AdView: a banner that fills on the main looper unless its unit id contains "nofill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private AdSize adSize;
  private String adUnitId;
  private AdListener listener;
  private boolean loaded;

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public AdSize getAdSize() {
    return adSize;
  }

  /**
   * May be set again here, while Google Mobile Ads throws IllegalStateException on a second call.
   */
  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener == null) {
        return;
      }
      if (adUnitId.contains("nofill")) {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
      } else {
        loaded = true;
        listener.onAdLoaded();
      }
    });
  }

  /** A click on a loaded banner opens the ad. */
  @Override
  public boolean performClick() {
    boolean handled = super.performClick();
    if (loaded && listener != null) {
      listener.onAdOpened();
      listener.onAdClicked();
    }
    return handled;
  }

  public void destroy() {
    listener = null;
  }
}

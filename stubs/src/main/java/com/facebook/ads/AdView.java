// Stand-in for Facebook Audience Network's AdView: a banner that fills on the main looper unless its placement id contains "nofill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
  private final String placementId;
  private AdListener listener;
  private boolean loaded;

  public AdView(Context context, String placementId, AdSize adSize) {
    super(context);
    this.placementId = placementId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener == null) {
        return;
      }
      if (placementId.contains("nofill")) {
        listener.onError(this, AdError.NO_FILL);
      } else {
        loaded = true;
        listener.onAdLoaded(this);
      }
    });
  }

  @Override
  public boolean performClick() {
    boolean handled = super.performClick();
    if (loaded && listener != null) {
      listener.onAdClicked(this);
    }
    return handled;
  }

  /**
   * Only drops the listener, while Audience Network's destroy also releases the ad's resources.
   */
  public void destroy() {
    listener = null;
  }
}

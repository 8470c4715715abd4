// Stand-in for Google Mobile Ads' AdLoader: answers on the main looper with a content ad when the unit id contains "content", else an app install ad; "nofill" ids fail; "noanswer" ids never answer.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
  private final Builder builder;

  private AdLoader(Builder builder) {
    this.builder = builder;
  }

  public void loadAd(AdRequest request) {
    Builder b = builder;
    if (b.adUnitId.contains("noanswer")) {
      return;
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      if (b.adUnitId.contains("nofill")) {
        if (b.adListener != null) {
          b.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
      } else if (b.adUnitId.contains("content")) {
        b.contentListener.onContentAdLoaded(new NativeContentAd(b.adUnitId, b.adListener));
      } else {
        b.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.adUnitId, b.adListener));
      }
    });
  }

  public static class Builder {
    private final String adUnitId;
    private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private NativeContentAd.OnContentAdLoadedListener contentListener;
    private AdListener adListener;

    public Builder(Context context, String adUnitId) {
      this.adUnitId = adUnitId;
    }

    public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
      appInstallListener = listener;
      return this;
    }

    public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
      contentListener = listener;
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      adListener = listener;
      return this;
    }

    public Builder withNativeAdOptions(NativeAdOptions options) {
      // Ignores the options, while Google Mobile Ads applies them to the ads the loader returns.
      return this;
    }

    public AdLoader build() {
      return new AdLoader(this);
    }
  }
}

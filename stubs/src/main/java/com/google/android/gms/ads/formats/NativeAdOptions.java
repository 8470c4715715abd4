// Stand-in for Google Mobile Ads' NativeAdOptions: built and passed on, nothing more.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
  public static final int ORIENTATION_LANDSCAPE = 2;

  public static class Builder {
    /**
     * Both setters discard their arguments, unlike the SDK's Builder.
     */
    public Builder setVideoOptions(VideoOptions options) {
      return this;
    }

    public Builder setImageOrientation(int orientation) {
      return this;
    }

    public NativeAdOptions build() {
      return new NativeAdOptions();
    }
  }
}

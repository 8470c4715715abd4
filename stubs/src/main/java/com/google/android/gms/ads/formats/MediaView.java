// Stand-in for Google Mobile Ads' formats.MediaView: the type NativeAdView subclasses take for their media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
  public MediaView(Context context) {
    super(context);
  }
}

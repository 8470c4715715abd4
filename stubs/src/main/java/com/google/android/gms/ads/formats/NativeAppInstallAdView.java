// Stand-in for Google Mobile Ads' NativeAppInstallAdView: keeps the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
  private View iconView;

  public NativeAppInstallAdView(Context context) {
    super(context);
  }

  /**
   * Stored but never read again here.
   */
  public void setIconView(View view) {
    iconView = view;
  }
}

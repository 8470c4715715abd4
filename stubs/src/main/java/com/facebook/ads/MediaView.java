// Stand-in for Facebook Audience Network's MediaView: shows the ad's cover or icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
  public MediaView(Context context) {
    super(context);
  }
}

// Stand-in for Google Mobile Ads' NativeAd: base of the two native formats, its texts and images made from the ad unit id.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Builds every text and image from the ad unit id, each image being one solid colour from a hash,
 * unlike Google Mobile Ads, whose native ads carry the served ad's own assets.
 */
public abstract class NativeAd {
  final String id;
  final Image icon;
  private final Image image;
  private final VideoController videoController = new VideoController();
  private AdListener listener;

  NativeAd(String id, AdListener listener) {
    this.id = id;
    this.listener = listener;
    icon = new Image(id, "icon");
    image = new Image(id, "image");
  }

  public CharSequence getHeadline() {
    return "Headline of " + id;
  }

  public CharSequence getBody() {
    return "Body of " + id;
  }

  public CharSequence getCallToAction() {
    return "Open " + id;
  }

  public List<Image> getImages() {
    return Collections.singletonList(image);
  }

  public VideoController getVideoController() {
    return videoController;
  }

  public void destroy() {
    listener = null;
  }

  /** A click on a NativeAdView holding this ad opens it. */
  void click() {
    if (listener != null) {
      listener.onAdOpened();
      listener.onAdClicked();
    }
  }

  public static class Image {
    private final Drawable drawable;
    private final Uri uri;

    Image(String id, String name) {
      drawable = new ColorDrawable(0xff000000 | (id + name).hashCode());
      uri = Uri.parse("https://ads.example.com/" + Uri.encode(id) + "/" + name + ".png");
    }

    public Drawable getDrawable() {
      return drawable;
    }

    public Uri getUri() {
      return uri;
    }
  }
}

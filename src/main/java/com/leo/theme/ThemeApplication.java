/*
 * Keeps the running Application in a static field and sets up Universal Image Loader with its
 * default configuration once per process.
 */
package com.leo.theme;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ThemeApplication extends Application {

  private static ThemeApplication sInstance;

  public static ThemeApplication getInstance() {
    return sInstance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    sInstance = this;
    // Must run before any image is loaded through ImageLoader anywhere in the app.
    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
  }
}

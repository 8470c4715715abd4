/*
 * Fetches one bitmap per call through the shared ImageLoader and reports both success and failure
 * to the same callback.
 */
package com.leo.theme.advertisement.adapters;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads an ad image through Universal Image Loader; the listener gets null when the load fails.
 */
public class PreviewImageAdapter {

  public interface SimpleImageFetcherListener {
    void onBitmapLoadDone(String url, Bitmap bitmap);
  }

  public void loadBitmap(String url, final SimpleImageFetcherListener listener) {
    ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // imageUri is the URI the loader reports, so a listener running several loads can match
        // each result to its URL.
        listener.onBitmapLoadDone(imageUri, loadedImage);
      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failure gives a null bitmap, so listeners must handle null.
        listener.onBitmapLoadDone(imageUri, null);
      }
    });
  }
}

/*
 * Routes ad image loading through the Universal Image Loader singleton and picks placeholder and
 * caching options by image kind. Plain images use the loader's default options. Ad covers get a
 * placeholder only when a resource id is configured. Ad icons always use the ad_icon_loading
 * drawable.
 */
package com.leo.theme.advertisement.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.leo.theme.basketball.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoaderAdapter {
    public static void displayImage(String uri, ImageView imageView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(uri, imageView);
    }

    /**
     * Returning 0 sends displayAdCoverWithLoadingResource down its default-options branch; any
     * nonzero id enables the placeholder path.
     */
    public static int getAdCoverLoadingResourceId() {
        return 0;
    }

    public static void displayAdCoverWithLoadingResource(String uri, ImageView imageView) {
        int resourceId = getAdCoverLoadingResourceId();
        // Zero means no resource. A nonzero id is shown while loading, for an empty URI and on
        // failure, with a 300 ms fade-in and memory plus disk caching.
        if (resourceId != 0) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resourceId) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(resourceId)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(resourceId)  // 设置图片加载/解码过程中错误时候显示的图片
                    .displayer(new FadeInBitmapDisplayer(300))
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
                    .build();
            imageLoader.displayImage(uri, imageView, options);
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(uri, imageView);
        }
    }

    public static void displayAdIconWithLoadingResource(String uri, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ad_icon_loading) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ad_icon_loading)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ad_icon_loading)  // 设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}

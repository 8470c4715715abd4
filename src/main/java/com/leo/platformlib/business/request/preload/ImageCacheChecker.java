package com.leo.platformlib.business.request.preload;

import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.BaseNativeAd;

import java.io.File;

/**
 * 图片的缓存
 *
 */
public class ImageCacheChecker {
    public static boolean isImageCached(BaseNativeAd nativeAd) {
        if (null == nativeAd) {
            return false;
        }
        Campaign campaign = nativeAd.getData().get(0);
        String originImageUrl = campaign.getImageUrl();
        File file = new File(originImageUrl.replace("file://", ""));
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }
}

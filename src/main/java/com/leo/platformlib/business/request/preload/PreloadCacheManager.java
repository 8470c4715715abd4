/*
 * Holds per-slot lists of preloaded ads and refills them from each slot's first configured source.
 * updateSourceList records sources for preload-enabled slots and clears a slot's ads when its
 * sources change. takeCachedAd picks a random usable ad and then posts preloadIfNeeded, which
 * starts a load when the slot holds one ad or none. preloadSlot retries the same source on failure
 * and adds the ad to the slot's list on fill. All changes to the ad lists are made under the
 * PreloadCacheManager class lock.
 */
package com.leo.platformlib.business.request.preload;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.AdLoadTask;
import com.leo.platformlib.business.request.engine.BaseEngine;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.business.request.engine.EngineFactory;
import com.leo.platformlib.business.request.engine.NativeAdEngineListener;
import com.leo.platformlib.entity.AdSourceConfig;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.HandlerUtils;
import com.leo.platformlib.tools.ListUtil;
import com.leo.platformlib.tools.ReflectionHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 广告缓存管理器
 * 
 * 
 */
public class PreloadCacheManager {
    private static PreloadCacheManager instance;
    /**
     * Maps a slot name to its preloaded ads. A slot's entry is created on its first fill and
     * removed by clearCache.
     */
    private Map<String, LinkedList<BaseNativeAd>> cachedAds = new HashMap<String, LinkedList<BaseNativeAd>>();
    // 以广告位id作为key，广告来源列表作为value
    private Map<String, List<AdSourceConfig>> sourceLists = new HashMap<String, List<AdSourceConfig>>();

    public void updateSourceList(String slotName, List<AdSourceConfig> newList) {
        // Slots without preload get no source list, so preloadIfNeeded returns at once for them.
        if (!LeoAdPlatform.isPreloadEnabled(slotName)) {
            Debug.d("AD_LOG_PL", slotName + "--该广告位未设置预加载缓存");
            return;
        }

        // 使用新的来源列表更新缓存管理器
        if (ListUtil.isSame(newList, sourceLists.get(slotName))) { // 判断两个
            // list是否一致
        } else { // 不一致情况下，需要清理缓存
            Debug.d("AD_LOG_PL1", " source list change ----------");
            sourceLists.put(slotName, newList);
            clearCache(slotName);
        }
    }

    public static PreloadCacheManager getInstance() {
        if (null == instance) {
            instance = new PreloadCacheManager();
        }
        return instance;
    }

    public BaseNativeAd takeCachedAd(final String slotName) {
        BaseNativeAd cachedAd = null;
        try {
            if (!cachedAds.isEmpty()) {
                if (cachedAds.get(slotName) != null) {
                    // Loops until a usable ad is found or the list is empty. Each unusable pick is
                    // released and removed, so the list shrinks on every turn.
                    while (cachedAds.get(slotName).size() > 0) {
                        synchronized (PreloadCacheManager.class) {
                            int size = cachedAds.get(slotName).size();
                            Debug.d("AD_LOG_PL", "广告adache size " + size);
                            // nextInt(size) gives 0 to size-1, so the pick always falls inside the
                            // list; with 3 ads, position is 0, 1 or 2.
                            int position = new Random().nextInt(size);
                            if (position < size) {
                                cachedAd = cachedAds.get(slotName).get(position);

                                Debug.d("AD_LOG_PL", "随机广告下标是 " + position);
                            }
                            if (null != cachedAd) {
                                // Usable means valid, shown fewer than MAX_SHOW_COUNT times, and
                                // holding at least one campaign. The chosen ad stays in the list
                                // for later calls.
                                if (cachedAd.isValid() && cachedAd.getAdImplTimes() < BaseNativeAd.MAX_SHOW_COUNT
                                        && null != cachedAd.getData()
                                        && cachedAd.getData().size() > 0) {
                                    Debug.d("AD_LOG_PL1", "广告来源缓存");
                                    break;
                                }
                                cachedAd.release();
                                cachedAds.get(slotName).remove(position);
                                cachedAd = null;
                                continue;
                            }
                            cachedAd.release();
                            cachedAds.get(slotName).remove(position);
                            cachedAd = null;
                        }
                    }
                }
            }
            if (cachedAd != null) {
                // For facebook ads whose first image is not on disk, the campaign's mPreviewUrl
                // field is set by reflection to the original image URL.
                if (cachedAd.engineKey.equals("facebook")) {
                    if (!ImageCacheChecker.isImageCached(cachedAd)) {
                        String nativeAdImageUrl = cachedAd.getData().get(0).getImageOrigUrl();

                        ReflectionHelper.of(cachedAd.getData().get(0)).setField("mPreviewUrl", nativeAdImageUrl);
                    }
                }
                // Stores toString() on the ad; removeCachedAd looks ads up by this same string.
                cachedAd.setObjectAddress(cachedAd.toString());
            }

            // A refill check is posted after every take, whether or not an ad was found.
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    preloadIfNeeded(slotName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedAd;
    }

    private void preloadIfNeeded(final String slot) {
        final AdLoadTask task = new AdLoadTask();
        List<AdSourceConfig> sourceList = null;
        // A slot with no recorded source list is never preloaded.
        if (sourceLists.get(slot) != null && sourceLists.get(slot).size() > 0) {
            sourceList = sourceLists.get(slot);
        } else {
            return;
        }

        if (sourceList.size() > 0) {
            // Only the first source is used for preloading.
            AdSourceConfig source = sourceList.get(0);
            String sourceKey = source.adSource;
            String placementId = source.placementId;
            int size = 0;
            if (cachedAds.get(slot) == null || cachedAds.get(slot).isEmpty()) {
                Debug.d("AD_LOG_PL1", "need to preload : " + slot + " 缓存为空");
                preloadSlot(slot, placementId, sourceKey, 0, task);
                return;
            }
            synchronized (PreloadCacheManager.class) {
                size = cachedAds.get(slot).size();
            }
            // With one ad or none left, a new load starts; two or more suppress it. One call
            // starts at most one load chain.
            if (size <= 1) {
                Debug.d("AD_LOG_PL1", "need to preload : " + slot + " 缓存只有一个了");
                preloadSlot(slot, placementId, sourceKey, 0, task);
            }
        }
    }

    private void preloadSlot(String slot, String placementId, String source,
                             int retry, AdLoadTask task) {
        // Every attempt spends one unit of the task's remaining count. This includes an attempt
        // that ends early because the source has no engine.
        task.remaining--;
        if (source != null) {
            Debug.d("AD_LOG_PL1", "preload slot : " + slot + " source : "
                    + source);
        }
        BaseEngine engine = EngineFactory.createEngine(source);
        if (engine == null) {
            return;
        }
        engine.placementId = placementId;
        // The one-element array lets the anonymous listener reach the ad that loadAd returns,
        // because a local captured by the inner class must be final.
        final BaseNativeAd[] loaded = new BaseNativeAd[1];
        loaded[0] = engine.loadAd(slot, null, new NativeAdEngineListener() {
            @Override
            public void onAdClick(Campaign campaign, String slotId) {
            }

            @Override
            public void onAdLoadFailed(String engineKey, String failReason) {
                // A failure retries the same slot, placement and source while the shared task
                // still has attempts left.
                if (task.remaining > 0) {
                    preloadSlot(slot, placementId, source, retry + 1, task);
                }
            }

            @Override
            public void onAdFillSuccess() {
                synchronized (PreloadCacheManager.class) {
                    // The slot's list is created on its first successful fill.
                    if (cachedAds.get(slot) == null) {
                        cachedAds.put(slot, new LinkedList<BaseNativeAd>());
                    }
                    cachedAds.get(slot).add(loaded[0]);
                }
            }
        });
    }

    public void clearCache(final String slotName) {
        try {
            // Releases each ad of the slot, then drops the slot's entry. Errors are logged, not
            // thrown.
            if (!cachedAds.isEmpty()) {
                LinkedList<BaseNativeAd> nativeAds = null;
                synchronized (PreloadCacheManager.class) {
                    nativeAds = cachedAds.get(slotName);
                    if (null != nativeAds && nativeAds.size() > 0) {
                        while (!nativeAds.isEmpty()) {
                            BaseNativeAd nativeAd = nativeAds.poll();
                            if (null != nativeAd) {
                                nativeAd.release();
                            }
                        }

                    }

                    cachedAds.remove(slotName);
                }
            }
        } catch (Exception e) {
            Debug.e("AD_LOG_PL", "error at clearCache : " + e.getMessage());
        }
    }

    /**
     * 移除广告的缓存
     *
     * @param slotName 广告位
     * @param adKey    广告的key
     */
    public void removeCachedAd(String slotName, String adKey) {
        if (null == slotName || null == adKey) {
            return;
        }
        // The same class lock as takeCachedAd and clearCache guards the slot's list.
        synchronized (PreloadCacheManager.class) {
            if (null != cachedAds && !cachedAds.isEmpty()) {
                LinkedList<BaseNativeAd> list = cachedAds.get(slotName);
                if (null != list) {
                    BaseNativeAd nativeAd = null;
                    // The loop does not stop at a match, so with duplicates the last matching ad
                    // is removed. It is taken out of the list without release being called.
                    for (BaseNativeAd ad : list) {
                        if (null != ad && ad.toString().equals(adKey)) {
                            nativeAd = ad;
                        }
                    }
                    if (null != nativeAd) {
                        list.remove(nativeAd);
                    }
                }
            }
        }
    }


}

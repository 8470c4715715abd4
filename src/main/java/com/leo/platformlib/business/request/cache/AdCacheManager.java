/*
 * Keeps a small pool of preloaded native ads for the global cache and refills it from the
 * configured sources, one source at a time. loadCacheAd builds a priority list of
 * OptimizedAdEngine loaders from the first cache source group, and loadCacheAdInner pops one and
 * loads it. A failure callback pops the next loader; a success callback moves the ad into the
 * prepared queue and ends the failure streak. Callers take ads with getValidCacheAd, count fills
 * with recordCacheAdFilledOnce and drop ads with clearCacheAd. All state sits on the single lazily
 * created instance, and each stage is reported to the optional LeoCacheAdProcessListener.
 */
package com.leo.platformlib.business.request.cache;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.config.AdConfigLoader;
import com.leo.platformlib.business.request.engine.AdLoadCallback;
import com.leo.platformlib.business.request.engine.AdLoadTask;
import com.leo.platformlib.business.request.sourcing.AdSourceConfig;
import com.leo.platformlib.business.request.sourcing.OptimizedAdLoaderComparator;
import com.leo.platformlib.entity.AdSettings;
import com.leo.platformlib.preference.SPHelper;
import com.leo.platformlib.tools.Debug;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 *
 * 描述 : 本地广告缓存调用类 仅管理这种类型的广告缓存
 *
 */
public class AdCacheManager implements AdLoadCallback {

    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static AdCacheManager sInstance;
    // 已经填充完毕的广告
    private Set<CacheNativeAd> mFillAccomplishedCachedAdSet;
    /**
     * updateCacheTask removes an ad from here once it arrives; while this list is non-empty,
     * isNativeAdCachePreparing reports a load in progress.
     */
    private List<CacheNativeAd> mLoadedCacheAd; // 已经加载了的广告
    /**
     * Ads ready to hand out, oldest first. getValidCacheAd scans it in order and drops expired
     * ads, and recordCacheAdFilledOnce removes ads that reached their fill limit.
     */
    private Queue<CacheNativeAd> mPreparedCacheAdQueue;
    private LeoCacheAdProcessListener mCacheAdProcessListener;
    /**
     * When an ad finishes loading, its NativeAdHolder is cleared and its entry is dropped.
     */
    private Map<CacheNativeAd, NativeAdHolder> mCacheTaskMap; // 广告和广告加载任务的映射集合
    /**
     * Loaders for the current refill round, best first. Each attempt pops the head, so the list
     * only shrinks until prepareCacheAdHelpers rebuilds it.
     */
    private LinkedList<OptimizedAdEngine> mCacheAdHelpers;
    // 最早开始广告缓存填充失败的时间，用以判断是否长时间填充广告失败
    private long mLoadFailedStartTime;
    // 从第一次填充广告失败到现在的连续失败次数
    private int mLoadFailedContinueTimes = 0;
    // 缓存广告是否正在加载: 从开始加载到成功或所有渠道都失败
    private boolean mCacheAdLoading;
    /**
     * Key under which SPHelper stores when an ad last entered the prepared queue; handing out an
     * ad sets it back to 0.
     */
    private static final String KEY_LATEST_CACHE_SUCCESS_TIMESTAMP = "key_latest_cache_success_timestamp";
    /**
     * Fill-failure reasons sent to onCacheAdFillFailed. NO_CACHE means the queue is empty and
     * nothing was stored within the valid window. INVALID means a queued ad had expired. MISSING
     * means the queue is empty although an ad was stored within the window.
     */
    private static final int FC_NO_CACHE = 0;
    private static final int FC_CACHE_INVALID = 1;
    private static final int FC_CACHE_MISSING = 2;

    /**
     * ArrayDeque rejects null elements, so adding a null ad would throw NullPointerException;
     * onAdLoadSuccess screens out null first.
     */
    private AdCacheManager() {
        mFillAccomplishedCachedAdSet = new LinkedHashSet<CacheNativeAd>();
        mPreparedCacheAdQueue = new ArrayDeque<CacheNativeAd>();
        mLoadedCacheAd = new LinkedList<CacheNativeAd>();
        mCacheTaskMap = new HashMap<CacheNativeAd, NativeAdHolder>();
        mCacheAdHelpers = new LinkedList<OptimizedAdEngine>();
        mLoadFailedStartTime = 0;
    }

    public static AdCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdCacheManager();
        }
        return sInstance;
    }

    public void setCacheAdProcessListener(LeoCacheAdProcessListener l) {
        mCacheAdProcessListener = l;
    }

    // 判断广告缓存是否可用
    private boolean isNativeAdCachePrepared() {
        Debug.d("AD_LOG_PL", "prepared cached ad count:" + mPreparedCacheAdQueue.size());
        // Returns true as soon as any queued ad is still valid. Expired entries are left in place
        // here and are only removed by getValidCacheAd.
        for (CacheNativeAd cacheNativeAd : mPreparedCacheAdQueue) {
            if (cacheNativeAd.isCacheValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts as preparing while a cache load is in flight or any ad sits in mLoadedCacheAd.
     */
    private boolean isNativeAdCachePreparing() {
        return mCacheAdLoading || !mLoadedCacheAd.isEmpty();
    }

    public boolean isCacheAdValid(CacheNativeAd cacheAd) {
        return cacheAd != null && cacheAd.isCacheValid();
    }

    // 是否已经长时间无广告 至少 x 分钟
    public boolean longTimeNoCache() {
        boolean isLongTimeNoCache = false;
        // Without settings the answer is always false.
        AdSettings adSettings = LeoAdPlatform.getInstance().adConfig.getAdSettings();
        if (adSettings != null) {
            long validLoadFailedInterval = adSettings.getCacheValidMinutes() * 60 * 1000; // 一分钟转化为毫秒
            long currentTimeStamp = System.currentTimeMillis();
            // With no streak recorded the start time is 0, so the difference is the whole current
            // time and the result is true. With 30 valid minutes the limit is 1,800,000 ms, so a
            // streak that began 20 minutes ago gives false.
            if (currentTimeStamp - mLoadFailedStartTime > validLoadFailedInterval) {
                isLongTimeNoCache = true;
            }
        }
        return isLongTimeNoCache;
    }

    public boolean loadFailedTooMuch() {
        // True from the second consecutive failure on. Both loadCacheAdInner running out of
        // loaders and recordLoadTimeMissedByNoNetwork add to the count.
        return mLoadFailedContinueTimes > 1;
    }

    public void recordLoadTimeMissedByNoNetwork() {
        // This only extends a streak that already exists; with no failure recorded, a missed load
        // does not start one.
        if (mLoadFailedContinueTimes > 0) {
            ++mLoadFailedContinueTimes;
        }
    }

    public boolean isTimeForCache() {
        // The order matters: a valid queued ad, or a load already in flight, rules out a new load
        // before the hour window is checked.
        if (isNativeAdCachePrepared()) {
            Debug.d("AD_LOG_PL", "valid native cache already exist, no need for new");
            return false;
        } else if (isNativeAdCachePreparing()) {
            Debug.d("AD_LOG_PL", "native cache is preparing");
            return false;
        } else {
            AdSettings adSettings = LeoAdPlatform.getInstance().adConfig.getAdSettings();
            if (adSettings != null) {
                int cacheStartHour = adSettings.getCacheStartHour(); // 从配置中获取可以缓存的开始时间
                int cacheEndHour = adSettings.getCacheEndHour(); // 可以缓存的结束时间
                int nowHour = Calendar.getInstance().get(
                        Calendar.HOUR_OF_DAY);
                Debug.d("AD_LOG_PL", "cache start hour:" + cacheStartHour + ", end hour:" + cacheEndHour + ", now time hour:" + nowHour);
                // 如果是合法的，当前时间在loading 时间段内
                if (nowHour >= cacheStartHour && nowHour <= cacheEndHour) {
                    return true;
                }
                // 如果不是在这个时间段内，则重置记录的状态
                resetCacheAdLoadStatus(); // 当前时间没有 loading 的时候需要清空之前请求的记录
            }
            return false;
        }
    }

    public void resetCacheAdLoadStatus() {
        Debug.d("AD_LOG_PL", "reset cache ad load status");
        mLoadFailedStartTime = 0;
        mLoadFailedContinueTimes = 0;
    }

    // 更新缓存广告的缓存时间戳
    private void updateCacheSuccessTimeStamp(long timestamp) {
        Debug.d("AD_LOG_PL", "update cache success timestamp:" + timestamp);
        SPHelper.save(KEY_LATEST_CACHE_SUCCESS_TIMESTAMP, timestamp);
    }

    /**
     * Reports only when the prepared queue is empty. If an ad was stored within the valid window
     * the reason is FC_CACHE_MISSING; for example, 10 minutes ago with 30 valid minutes. Otherwise
     * the reason is FC_NO_CACHE, and a stored timestamp of 0 always falls in this case.
     */
    private void checkCacheState() {
        if (mPreparedCacheAdQueue.isEmpty()) {
            AdSettings adSettings = LeoAdPlatform.getInstance().adConfig.getAdSettings();
            if (adSettings == null) {
                return;
            }
            long latestCacheSuccessTimeStamp = SPHelper.getLong(KEY_LATEST_CACHE_SUCCESS_TIMESTAMP, 0);
            // 拉去一次广告的时间间隔分钟
            long cacheAdFetchInterval = adSettings.getCacheValidMinutes() * 60 * 1000;
            long nowTimeStamp = System.currentTimeMillis();
            if (nowTimeStamp - latestCacheSuccessTimeStamp < cacheAdFetchInterval) {
                reportCacheAdFillFailed(FC_CACHE_MISSING); // 告诉外部，该缓存广告无广告填充
            } else {
                reportCacheAdFillFailed(FC_NO_CACHE);
            }
        }
    }

    /**
     * Returns the first valid ad in queue order without removing it; the ad stays queued until
     * recordCacheAdFilledOnce or clearCacheAd takes it out. Expired ads met on the way are
     * reported, released and removed. If nothing valid remains, or any exception occurs (it is
     * printed), the result is null.
     */
    public CacheNativeAd getValidCacheAd() {
        try {
            checkCacheState();

            Iterator<CacheNativeAd> it = mPreparedCacheAdQueue.iterator();
            while (it.hasNext()) {
                CacheNativeAd cachedAd = it.next();
                if (cachedAd.isCacheValid()) {
                    // Resetting the stored time to 0 makes a later empty-queue check report
                    // FC_NO_CACHE instead of FC_CACHE_MISSING.
                    updateCacheSuccessTimeStamp(0);
                    return cachedAd;
                } else { // 找到了缓存但是缓存的广告是失效的 需要清除
                    reportCacheAdFillFailed(FC_CACHE_INVALID);
                    cachedAd.release();
                    // Iterator.remove keeps the scan valid while deleting from the queue.
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 把缓存从正在准备中队列转移到已填充过广告的缓存队列. 前提是已经完成了所有的填充
    public void recordCacheAdFilledOnce(CacheNativeAd cachedAd) {
        // Once filled as often as the settings allow, the ad moves out of the prepared queue.
        cachedAd.increaseAdFillTime();
        // With the default limit of 3, the third call moves the ad into
        // mFillAccomplishedCachedAdSet, after which getValidCacheAd no longer sees it.
        if (cachedAd.isFillTimesAccomplished()) {
            mPreparedCacheAdQueue.remove(cachedAd);
            mFillAccomplishedCachedAdSet.add(cachedAd);
        }
    }

    private void prepareCacheAdHelpers() {
        // Loaders left over from an earlier round are discarded, so each round starts from the
        // full list.
        mCacheAdHelpers.clear();
        // 首先从云控的数据中获取可以获取本地缓存的对应平台的配置数据
        AdSettings settings = LeoAdPlatform.getInstance().adConfig.getAdSettings();
        if (settings == null) {
            // When no settings exist yet, the config loader is asked to load and the settings are
            // read once more; if they are still null, no loaders are built.
            AdConfigLoader loader = AdConfigLoader.getInstance(LeoAdPlatform
                    .getContext());
            loader.loadConfig();
            settings = LeoAdPlatform.getInstance().adConfig.getAdSettings();
        }
        if (settings != null) {
            List<AdSourceConfig> sources = settings
                    .getCacheSourceGroups();
            if (sources == null || sources.isEmpty()) {
                return;
            }
            // Only the first source group is used: its group name goes to each adapter and its
            // slot to each engine.
            String group = sources.get(0).getGroup();
            String slot = sources.get(0).getSlot();
            List<com.leo.platformlib.entity.AdSourceConfig> providers = sources
                    .get(0).getProviders();
            for (com.leo.platformlib.entity.AdSourceConfig providerSource : providers) {
                CacheRequest cacheRequest = CacheAdFactory
                        .createAdapter(group, providerSource.adSource,
                                providerSource.placementId, this);
                // Providers without an adapter are skipped; this is every source other than admob.
                if (cacheRequest == null) {
                    continue;
                }
                OptimizedAdEngine cacheHelper = new OptimizedAdEngine(cacheRequest,
                        slot, providerSource.pos,
                        providerSource.ctr, providerSource.costPerKilo);
                mCacheAdHelpers.add(cacheHelper);
            }

            if (!mCacheAdHelpers.isEmpty()) {
                // Sorted with OptimizedAdLoaderComparator, so the pop in getNextCacheAdHelper
                // takes the best-ranked loader first.
                Collections.sort(mCacheAdHelpers, new OptimizedAdLoaderComparator());
                if (LeoAdPlatform.isDebug()) {
                    Debug.d("AD_LOG_PL_REQUEST_OPTIMIZE", "ad cache request optimized result:\n"
                            + Arrays.toString(mCacheAdHelpers
                            .toArray()));
                }
            }
        }
    }

    private OptimizedAdEngine getNextCacheAdHelper() {
        return !mCacheAdHelpers.isEmpty() ? mCacheAdHelpers.pop() : null;
    }

    public void loadCacheAd() {
        // 如果暂时没有可用的, 本地广告缓存流程
        if (!isNativeAdCachePrepared()) {
            prepareCacheAdHelpers(); // 拿出本地缓存广告的渠道由优先级所做成的队列  首先应该做的是准备好广告出处的加载器的优先队列
            loadCacheAdInner();
        }
    }

    public void clearCacheAd(CacheNativeAd cachedAd) {
        // Removes the ad from both places it can sit, then releases it and tells its observers it
        // is no longer usable.
        mFillAccomplishedCachedAdSet.remove(cachedAd);
        mPreparedCacheAdQueue.remove(cachedAd);
        cachedAd.release();
        cachedAd.notifyAdCacheInvalid(); // 通知缓存广告无效
    }

    private void loadCacheAdInner() { // 针对缓存广告的加载
        OptimizedAdEngine cacheHelper = getNextCacheAdHelper();
        // The loading flag stays set while loaders remain and turns off once the list is
        // exhausted, which lets isTimeForCache allow a new round.
        mCacheAdLoading = cacheHelper != null;
        if (cacheHelper != null) {
            Debug.d("AD_LOG_PL", "request ad cache from " + cacheHelper.getAdSource());
            if (mCacheAdProcessListener != null) {
                mCacheAdProcessListener.onCacheAdLoadStart(cacheHelper.getAdSource());
            }
            cacheHelper.load();
        } else {
            Debug.d("AD_LOG_PL", "cache ad helper is empty, can not load anymore");
            // The first exhausted round sets the streak start. Later rounds only add to the count,
            // until a success or resetCacheAdLoadStatus clears both.
            if (mLoadFailedStartTime == 0) { // 则记录下当前时间
                mLoadFailedStartTime = System.currentTimeMillis();
            }
            ++mLoadFailedContinueTimes;
            Debug.d("AD_LOG_PL", "cache ad fetch failed, failed start time="
                    + mLoadFailedStartTime + ", failed continue times="
                    + mLoadFailedContinueTimes);
        }
    }

    private void updateCacheTask(CacheNativeAd cachedAd) {
        // ArrayDeque.add returns true for any non-null ad. So the timestamp and the success
        // callback follow every non-null arrival, even an ad that is already queued.
        boolean addResult = mPreparedCacheAdQueue.add(cachedAd);
        Debug.d("AD_LOG_PL", "cached ad add result=" + addResult);
        if (addResult) {
            // 添加成功后才记录时间戳
            updateCacheSuccessTimeStamp(System.currentTimeMillis());
        }
        // Any success ends the failure streak and the load.
        mCacheAdLoading = false;
        mLoadFailedStartTime = 0;
        mLoadFailedContinueTimes = 0;
        if (addResult && mCacheAdProcessListener != null) {
            mCacheAdProcessListener.onCacheAdLoadSuccess(cachedAd.engineKey);
        }
        // The ad and its holder leave the in-progress bookkeeping, so isNativeAdCachePreparing
        // stops counting them.
        mLoadedCacheAd.remove(cachedAd); // 从已加载的缓存广告队列中移除这个缓存
        NativeAdHolder nativeAdHolder = mCacheTaskMap.remove(cachedAd);
        if (nativeAdHolder != null) {
            nativeAdHolder.clear();
        }
    }

    @Override
    public void onAdLoadSuccess(String slotName, CacheNativeAd cachedAd) {
        // A null result is ignored: the loading flag stays set and no next loader is tried.
        if (cachedAd != null) {
            updateCacheTask(cachedAd);
        }
    }

    @Override
    public void onAdLoadFailed(String slotName, String source, int errorCode,
                               AdLoadTask task) {
        if (mCacheAdProcessListener != null) {
            mCacheAdProcessListener.onCacheAdLoadFailed(source);
        }
        Debug.d("AD_LOG_PL", "cache ad fetch failed with " + source);
        // A failed source is followed directly by the next loader in priority order; when none is
        // left, the failure streak grows.
        loadCacheAdInner();
    }

    /**
     * 缓存广告的展示上报
     *
     * @param source   广告来源
     * @param slotName 广告位id
     */
    public void reportCacheAdImpl(String source, String slotName) {
        // Like the other report methods, this forwards only when a listener is set; otherwise the
        // event is dropped.
        if (mCacheAdProcessListener != null) {
            Debug.d("AD_LOG_PL", "cache ad impl ad source=" + source
                    + ", slot name=" + slotName);
            mCacheAdProcessListener.onCacheAdImpl(source, slotName);
        }

    }

    /**
     * 缓存广告的点击上报
     *
     * @param source   广告来源
     * @param slotName 广告位id
     */
    public void reportCacheAdClick(String source, String slotName) {
        if (mCacheAdProcessListener != null) {
            Debug.d("AD_LOG_PL", "cache ad click ad source=" + source + ", slot name=" + slotName);
            mCacheAdProcessListener.onCacheAdClick(source, slotName);
        }
    }

    /**
     * 缓存广告填充上报
     *
     * @param source   广告来源
     * @param slotName 广告位id
     */
    public void reportCacheAdFilled(String source, String slotName) {
        if (mCacheAdProcessListener != null) {
            Debug.d("AD_LOG_PL", "cache ad filled ad source=" + source + ", slot name=" + slotName);
            mCacheAdProcessListener.onCacheAdFilled(source, slotName);
        }
    }

    /**
     * 缓存广告填充失败上报
     *
     * @param code 错误码
     */
    public void reportCacheAdFillFailed(int code) {
        // checkCacheState and getValidCacheAd call this with the FC_ codes.
        if (mCacheAdProcessListener != null) {
            Debug.d("AD_LOG_PL", "cache ad fill failed, reason=" + code);
            mCacheAdProcessListener.onCacheAdFillFailed(code);
        }
    }
}

/*
 * Loads one native ad for a slot by trying ad sources in turn until one fills. load builds a queue
 * of OptimizedAdEngine from the slot's config, ordered by OptimizedAdLoaderComparator, and
 * loadNativeAdInner pops engines one at a time. The shared engine listener moves to the next
 * engine when the current source reports failure or timeout, and reports the ad to the caller when
 * it fills. Once the queue is empty and the slot allows cache ads, a valid ad from AdCacheManager
 * is served instead, and this instance observes it. registerView, pause, resume, unregisterView
 * and destroy then act on whatever ad mBaseNativeAd holds.
 */
package com.leo.platformlib.business.request.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.config.AdConfigLoader;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.cache.AdCacheManager;
import com.leo.platformlib.business.request.cache.CacheAdObserver;
import com.leo.platformlib.business.request.cache.CacheNativeAd;
import com.leo.platformlib.business.request.sourcing.OptimizedAdLoaderComparator;
import com.leo.platformlib.entity.AdConfig;
import com.leo.platformlib.entity.AdSourceConfig;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.tools.Debug;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MNativeAd implements CacheAdObserver {

    public static final int ERR_OK = 0;
    public static final int ERR_NO_CONFIG = -1;
    public static final int ERR_SLOT_EMPTY = -2;
    /**
     * Set once prepareAdEngines finds configs. It chooses the failure reason "no ads" over "ad
     * configs empty" when the queue runs out.
     */
    private boolean mIsAdSourceLoaded = false;
    private BaseNativeAd mBaseNativeAd;
    private LeoListener mLeoListener;
    private NativeAdEngineListener mEngineListener;
    /**
     * The head is tried first; the queue is cleared and rebuilt on every load.
     */
    private LinkedList<OptimizedAdEngine> mEngines = new LinkedList<OptimizedAdEngine>();
    private AdTypeObject mRequestType;
    private String mAdPosition;
    /**
     * Holds null unless the Context overload of load was used. The weak reference keeps the
     * activity from being held.
     */
    private WeakReference<Context> mActivityContextRef = new WeakReference<Context>(null);
    /**
     * Per-slot config flag; it permits falling back to a cache ad once the queue is empty.
     */
    private boolean mNeedUseCacheAd = false;
    private boolean mIsFromCache = false;
    private Handler mTaskHandler = new Handler(Looper.getMainLooper());
    private LeoAdProcessListener mLeoAdProcessListener;
    /**
     * Only failures whose engine key matches this engine's source advance the queue, so late
     * callbacks from earlier engines are ignored.
     */
    private OptimizedAdEngine mCurrentEngine;
    private String mEventExtra = "";
    private int mAttemptsTimes = 0;
    public MNativeAd(String slotId) {
        // One engine listener is created per instance and reused by every load and registration.
        mEngineListener = createEngineListener();
        mAdPosition = slotId;
    }

    public boolean isValid() {
        // Cache ads are judged by their own isCacheValid; other ads must be loaded and also pass
        // BaseNativeAd.isValid, which checks age, impressions and clicks.
        boolean valid = false;
        if (mBaseNativeAd != null) {
            if (mBaseNativeAd instanceof CacheNativeAd) {
                valid = ((CacheNativeAd) mBaseNativeAd).isCacheValid();
            } else {
                valid = mBaseNativeAd.isLoaded() && mBaseNativeAd.isValid();
            }
        }
        return valid;
    }
    private void clearEngine() {
        if (!mEngines.isEmpty()) {
            mEngines.clear();
        }
    }
    /**
     * When the queue is empty, the caller gets failure code -9999 and null is returned. Otherwise
     * the previous ad is released and the head is popped. A source flagged for repeated no-fill is
     * recorded as skipped, reported to the process listener, and passed over by recursion. For
     * example, with the queue [A, B] and A flagged, B is returned; if B is flagged too, the
     * emptied queue produces the failure.
     */
    private OptimizedAdEngine getNextEngine() {
        if (mEngines.isEmpty()) {
            if (mLeoListener != null) {
                mLeoListener.onLeoAdLoadFailed(-9999, mIsAdSourceLoaded ? "no ads" : "ad configs empty");
            }
            return null;
        } else {
            if (null != mBaseNativeAd) {
                mBaseNativeAd.release();
            }
            mCurrentEngine = mEngines.pop();
            if (null != mCurrentEngine) {
                String adSource = mCurrentEngine.getAdSource();
                if (NativeAdReporter.needSkipByNoFill(mAdPosition, adSource)) {
                    Debug.d("AD_LOG_PL", "skip ad once cause by no fill continually, ad position=" + mAdPosition + ", ad source=" + adSource);
                    NativeAdReporter.recordSkipped(mAdPosition, adSource);
                    if (mLeoAdProcessListener != null) {
                        String extra = getAdEventExtra(adSource);
                        mLeoAdProcessListener.onLeoAdLoadSkip(mAdPosition, adSource, extra);
                    }
                    return getNextEngine();
                }
            }
            return mCurrentEngine;
        }
    }

    /**
     * Returns the extra last stored by initAdEventExtra, which is the source name of the engine
     * most recently started.
     */
    private String getAdEventExtra(String adSource) {
        return mEventExtra;
    }

    private void initAdEventExtra(String adSource) {
        mEventExtra = adSource;
    }

    /**
     * True only after every engine has been used up and the slot has cache ads enabled.
     */
    private boolean needTryCacheAd() {
        return mEngines.isEmpty() && mNeedUseCacheAd;
    }

    /**
     * There are two paths. A valid cache ad is served at once and observed through
     * onAdCacheInvalid. Otherwise the next engine starts, with a timeout of its maxWait. The
     * started ad reports through mEngineListener, whose failure branch calls this method again, so
     * the chain continues until an ad fills or the queue is empty.
     */
    private void loadNativeAdInner() {
        if (needTryCacheAd()) {
            Debug.d("AD_LOG_PL", "try load native ad from cache");
            CacheNativeAd cacheAd = AdCacheManager.getInstance().getValidCacheAd();
            if (cacheAd != null) {
                Debug.d("AD_LOG_PL", "native ad returns from cache");
                mBaseNativeAd = cacheAd;
                // Detached from engine callbacks until a registerView attaches mEngineListener
                // again, so clicks on the cache ad reach the caller only after registration.
                mBaseNativeAd.setEngineListener(null);
                if (mLeoListener != null) {
                    mIsFromCache = true;
                    mLeoListener.onLeoAdLoadFinished(ERR_OK, mBaseNativeAd.getData(), "ok", mBaseNativeAd.engineKey);
                    AdCacheManager.getInstance().reportCacheAdFilled(mBaseNativeAd.engineKey, mAdPosition);
                }
                // The fill is recorded against the cache even when no caller listener is set; the
                // fill report and the isFromCache flag are not.
                AdCacheManager.getInstance().recordCacheAdFilledOnce(cacheAd);
                cacheAd.addAdCacheObserver(this);
                return;
            }
        }
        mIsFromCache = false;
        OptimizedAdEngine engine = getNextEngine();
        if (engine != null) {
            Debug.d("AD_LOG_PL",engine.getAdSource()+ " load 正常请求");
            initAdEventExtra(engine.getAdSource());
            if (mLeoAdProcessListener != null) {
                String extra = getAdEventExtra(engine.getAdSource());
                mLeoAdProcessListener.onLeoAdLoadProcessStart(engine.getAdSource(), extra);
            }
            mAttemptsTimes++;
            // The context may be null if the activity was collected or never given;
            // OptimizedAdEngine then uses the context-free load.
            mBaseNativeAd = engine.loadNativeAd(mActivityContextRef.get(), mAdPosition, mRequestType, mEngineListener);
            if (mBaseNativeAd != null) {
                mBaseNativeAd.startAdLoadTimeoutTask(engine.getMaxWait());
            }
        } else {
            Debug.d("AD_LOG_PL", "can not find next ad engine, finished");
        }
    }

    private boolean canBeTreatAsCache() {
        return mBaseNativeAd != null && (mBaseNativeAd instanceof CacheNativeAd);
    }

    private NativeAdEngineListener createEngineListener() {
        return new NativeAdEngineListener() {
            @Override
            public void onAdClick(Campaign campaign, String slot) {
                if (canBeTreatAsCache()) {
                    AdCacheManager.getInstance().reportCacheAdClick(mBaseNativeAd.engineKey, mAdPosition);
                }
                if (mLeoListener != null) {
                    mLeoListener.onLeoAdClick(campaign, mAdPosition);
                }
            }

            @Override
            public void onAdLoadFailed(String engineKey, String failReason) {
                // A failure from any engine other than the current one is dropped. For example, a
                // late failure from A after B has started changes nothing.
                if (mCurrentEngine != null && mCurrentEngine.getAdSource().equals(engineKey)) {
                    if (mLeoAdProcessListener != null) {
                        String extra = getAdEventExtra(engineKey);
                        mLeoAdProcessListener.onLeoAdLoadProcessFailed(engineKey, failReason, extra);
                    }
                    if (null != mBaseNativeAd) {
                        // The timer is cleared and the listener detached before release, so the
                        // released ad cannot call back and trigger a second advance.
                        mBaseNativeAd.clearAdLoadTimeoutTask();
                        mBaseNativeAd.setEngineListener(null);
                        mBaseNativeAd.release();
                    }
                    mBaseNativeAd = null;
                    mCurrentEngine = null;
                    loadNativeAdInner();
                }
            }

            @Override
            public void onAdFillSuccess() {
                if (null != mBaseNativeAd) {
                    if (LeoAdPlatform.isDebug() && mBaseNativeAd.getData() != null) {
                        Debug.d("AD_LOG_PL","["+ (mBaseNativeAd.getData().size()>0?mBaseNativeAd.getData().get(0).getAppName():"") + "]被申請回來了");
                    }
                    // Clearing the timer and detaching the listener keep a later timeout or
                    // failure from moving the queue past an ad that has filled.
                    mBaseNativeAd.clearAdLoadTimeoutTask();
                    mBaseNativeAd.setEngineListener(null);
                    if (mLeoListener != null) {
                        String extra = getAdEventExtra(mBaseNativeAd.engineKey);
                        // The fourth argument is the event extra, which holds the source name of
                        // the engine that was started.
                        mLeoListener.onLeoAdLoadFinished(ERR_OK, mBaseNativeAd.getData(), "ok", extra);
                    }
                }
            }
        };
    }
    public void load(AdTypeObject adTypeObject, LeoListener listener) {
        // A cached ad served before no longer speaks for this instance once it loads again.
        if (canBeTreatAsCache()) {
            ((CacheNativeAd) mBaseNativeAd).removeAdCacheObserver(this);
        }
        // The engines must be prepared before loadNativeAdInner, since needTryCacheAd reads both
        // the queue and mNeedUseCacheAd.
        clearEngine();
        prepareAdEngines();
        mLeoListener = listener;
        mRequestType = adTypeObject;
        loadNativeAdInner();
    }
    public void load(AdTypeObject adTypeObject, LeoListener listener, LeoAdProcessListener adProcessListener) {
        // The process listener stays set for later loads until it is replaced or cleared.
        mLeoAdProcessListener = adProcessListener;
        load(adTypeObject, listener);
    }

    public void load(Context context, AdTypeObject adTypeObject, LeoListener listener, LeoAdProcessListener adProcessListener) {
        mActivityContextRef = new WeakReference<Context>(context);
        load(adTypeObject, listener, adProcessListener);
    }

    public void pause() {
        if (mBaseNativeAd != null) {
            mBaseNativeAd.pause();
        }
    }

    public void resume() {
        if (mBaseNativeAd != null) {
            mBaseNativeAd.resume();
        }
    }

    public void registerView(ViewGroup campaignContainer, Campaign campaign) {
        // Only a non-null container is registered, with no ad-choices container.
        if (campaignContainer != null) {
            registerView(null, campaignContainer, campaign);
        }
    }

    public void registerView(ViewGroup adChoicesContainer, ViewGroup contentView, Campaign campaign) {
        // Each registration counts one impression and attaches mEngineListener again so clicks
        // reach the caller. With the default limit, a non-cache ad fails isValid after its third
        // registration.
        if (mBaseNativeAd != null && contentView != null) {
            mBaseNativeAd.recordAdImplOnce();
            mBaseNativeAd.setEngineListener(mEngineListener);
            mBaseNativeAd.registerView(adChoicesContainer, contentView, campaign);
            if (canBeTreatAsCache()) {
                AdCacheManager.getInstance().reportCacheAdImpl(mBaseNativeAd.engineKey, mAdPosition);
            }
        }
    }

    public void registerView(ViewGroup adChoicesContainer, ViewGroup contentView, ViewGroup decorationContainer, Campaign campaign) {
        if (mBaseNativeAd != null && contentView != null) {
            mBaseNativeAd.recordAdImplOnce();
            mBaseNativeAd.setEngineListener(mEngineListener);
            mBaseNativeAd.registerView(adChoicesContainer, contentView, decorationContainer, campaign);
            if (canBeTreatAsCache()) {
                AdCacheManager.getInstance().reportCacheAdImpl(mBaseNativeAd.engineKey, mAdPosition);
            }
        }
    }

    public void registerView(ViewGroup parent, Map<NativeAdViewComponent, View> viewComponentMap, List<NativeAdViewComponent> invalidViewComponents) {
        if (mBaseNativeAd != null && parent != null) {
            mBaseNativeAd.recordAdImplOnce();
            mBaseNativeAd.setEngineListener(mEngineListener);
            mBaseNativeAd.registerView(parent, viewComponentMap, invalidViewComponents);
            if (canBeTreatAsCache()) {
                AdCacheManager.getInstance().reportCacheAdImpl(mBaseNativeAd.engineKey, mAdPosition);
            }
        }
    }

    public void unregisterView() {
        if (mBaseNativeAd != null) {
            // Detaching first means no click report arrives during or after unregistering.
            mBaseNativeAd.setEngineListener(null);
            mBaseNativeAd.unregisterView();
        }
    }

    /**
     * After this, registerView, pause and resume do nothing because mBaseNativeAd is null. The
     * engine listener stays, so a later load still hears from its engines.
     */
    private void clearAdStuffReference() {
        mBaseNativeAd = null;
        mLeoListener = null;
        mLeoAdProcessListener = null;
    }

    public void destroy() {
        // A cache ad is handed back to AdCacheManager rather than released here; any other ad is
        // released directly.
        if (mBaseNativeAd != null) {
            unregisterView();
            if (mBaseNativeAd instanceof CacheNativeAd) {
                AdCacheManager.getInstance().clearCacheAd((CacheNativeAd) mBaseNativeAd);
            } else {
                mBaseNativeAd.release();
            }
        }
        clearAdStuffReference();
    }

    /**
     * If the slot has no configs, the cached config is loaded once and the lookup retried. Sources
     * with zero cost become a disabled backup, and the last such source wins. All other sources
     * are queued and sorted. The backup is appended only when every queued source is flagged for
     * no-fill skipping. For example, A and B both flagged gives 2 == 2, so C is appended. With no
     * priced sources at all, 0 == 0, so the backup alone is queued.
     */
    private void prepareAdEngines() {
        long start = System.currentTimeMillis();
        AdConfig adConfig = LeoAdPlatform.getInstance().adConfig;
        List<AdSourceConfig> adSourceConfigs = adConfig.getAdSourceConfigs(mAdPosition);
        if (adSourceConfigs == null || adSourceConfigs.size() <= 0) {
            Debug.d("AD_LOG_PL","读取之前的广告源");
            AdConfigLoader.getInstance(LeoAdPlatform.getContext()).loadCachedConfig();
            adConfig = LeoAdPlatform.getInstance().adConfig;
            adSourceConfigs = adConfig.getAdSourceConfigs(mAdPosition);
        }

        if (adSourceConfigs == null || adSourceConfigs.isEmpty()) {
            Debug.d("AD_LOG_PL","广告位 slot :"+mAdPosition+"广告源为空");
        } else {
            mEngines.clear();
            String group = adConfig.getAdGroup(mAdPosition);
            // Updated only when configs exist; otherwise the value from an earlier load remains.
            mNeedUseCacheAd = adConfig.isCacheAdEnabled(mAdPosition);
            int invalidCount = 0;
            OptimizedAdEngine backupAdEngine = null;
            for (AdSourceConfig config : adSourceConfigs) {
                // Only counted here, for sources other than the backup; the actual skipping
                // happens in getNextEngine.
                if (config.costPerKilo != 0 && NativeAdReporter.needSkipByNoFill(mAdPosition, config.adSource)) {
                    Debug.d("AD_LOG_PL", "ad need skip once cause by no fill continually, ad position=" + mAdPosition + ", ad source=" + config.adSource);
                    ++invalidCount;
                }
                // Sources the factory cannot build are left out of the queue.
                BaseEngine e = EngineFactory.createEngine(config.adSource);
                if (e != null) {
                    e.maxWait = config.maxWait;
                    e.placementId = config.placementId;
                    OptimizedAdEngine optimizedAdEngine;
                    // a source without cost is only kept as backup for when every other source is skipped
                    if (config.costPerKilo == 0) {
                        optimizedAdEngine = new OptimizedAdEngine(e, group, config.pos, config.ctr, config.costPerKilo);
                        optimizedAdEngine.setEnabled(false);
                        backupAdEngine = optimizedAdEngine;
                    } else {
                        optimizedAdEngine = new OptimizedAdEngine(e, group, config.pos, config.ctr, config.costPerKilo);
                        mEngines.add(optimizedAdEngine);
                    }
                }
            }
            if (!mEngines.isEmpty()) {
                Collections.sort(mEngines, new OptimizedAdLoaderComparator());
                if (LeoAdPlatform.isDebug()) {
                    Debug.d("AD_LOG_PL_REQUEST_OPTIMIZE", "ad request optimized result:\n" + Arrays.toString(mEngines.toArray()));
                }
            }
            if (invalidCount == mEngines.size() && backupAdEngine != null) {
                Debug.d("AD_LOG_PL", "ad empty by no fill source filter, use backup engine for request");
                mEngines.add(backupAdEngine);
            }

            mIsAdSourceLoaded = true;
        }
        if (LeoAdPlatform.isDebug()) {
            long cost = System.currentTimeMillis() - start;
            Debug.d("AD_LOG_PL_REQUEST_OPTIMIZE", "prepare ad engines cost time:" + cost + " ms, engines size:" + mEngines.size());
        }
    }

    @Override
    public void onAdCacheInvalid() {
        // Drops the ad and the caller's listeners, so this instance delivers no further callbacks.
        clearAdStuffReference();
    }

    /**
     * True only after a cache ad was served to a caller listener; the next engine attempt resets
     * it.
     */
    public boolean isFromCache() {
        return mIsFromCache;
    }
}

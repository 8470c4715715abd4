/*
 * Loads native ads for one slot by trying its configured ad sources in order until one fills.
 * loadSequence() turns the slot's AdSourceConfig list into a queue of BaseEngine objects. load()
 * rebuilds that queue, pops the first engine, and then either serves a preloaded ad from
 * PreloadCacheManager or starts the engine. Each engine gets maxWait milliseconds through
 * timeOverRunnable. A timeout or a failure from the current engine releases its ad and starts the
 * next engine, and an empty queue ends in onLeoAdLoadFailed. The shared engineListener reports
 * fills and clicks to the caller's LeoListener.
 */
package com.leo.platformlib.business.request.engine;

import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.config.AdConfigLoader;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.preload.PreloadCacheManager;
import com.leo.platformlib.entity.AdSourceConfig;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.HandlerUtils;
import com.leo.platformlib.tools.RequestInfoUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class Ad {
    public static final int ERR_OK = 0;
    public static final int ERR_NO_CONFIG = -1;
    public static final int ERR_SLOT_EMPTY = -2;

    private LeoListener mLeoListener;
    private BaseNativeAd mBaseNativeAd;
    private BaseEngine mCurrentEngine;
    private LinkedList<BaseEngine> engines = new LinkedList<>();
    private String mSlot;
    private AdTypeObject mRequestType;
    /**
     * Set to true once loadSequence() finds sources. When the queue runs out, it selects the
     * message: "no ad" if sources existed, otherwise a message saying the source config request
     * failed or was filtered out.
     */
    private boolean mIsAdSourceLoaded = false;
    private Handler handler = HandlerUtils.getHandler();
    /**
     * Set when a fill arrives, which has already removed the timeout. load() skips removing the
     * callback again when this is true.
     */
    private boolean isCompleted = false;
    private PreloadCacheManager preloadManager;

    private NativeAdEngineListener engineListener = createEngineListener();

    /**
     * Fires after the current engine's maxWait. It reports a failure for that engine's key, so the
     * chain advances exactly as it would for a reported error.
     */
    private Runnable timeOverRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentEngine != null && engineListener != null) {
                engineListener.onAdLoadFailed(mCurrentEngine.engineKey, "ad load timeout");
            }
        }
    };

    public Ad(String slot) {
        this.mSlot = slot;
        preloadManager = PreloadCacheManager.getInstance();
        // The source list is built at once, so mIsAdSourceLoaded reflects config state before
        // the first load().
        loadSequence();
    }

    public void adBeClicked() {
    }

    private void clearEngine() {
        if (!engines.isEmpty()) {
            engines.clear();
        }
    }

    /**
     * Pops the next engine and makes it current, releasing any ad held from the previous engine.
     * On an empty queue it reports code -9999 to the listener and returns null, and both callers
     * stop there.
     */
    private BaseEngine getCurrentEngine() {
        BaseEngine engine = null;

        if (engines.isEmpty()) {
            if (mLeoListener!=null) {
                mLeoListener.onLeoAdLoadFailed(-9999, mIsAdSourceLoaded ? "no ad" : "广告源配置请求没有成功, 或者广告源配置被过滤掉了!");
            }
        } else {
            if (mBaseNativeAd != null) {
                mBaseNativeAd.release();
            }

            engine = engines.pop();
            mCurrentEngine = engine;
        }
        return engine;
    }

    private void doLoad(BaseEngine engine) {
        if (engine != null) {
            Debug.d("AD_LOG_PL", engine.engineKey + " load 正常请求");
            // The returned ad object is kept for later callbacks and registerView(). The timeout
            // is armed only after loadAd returns.
            mBaseNativeAd = engine.loadAd(mSlot, mRequestType, engineListener);
            handler.postDelayed(timeOverRunnable, engine.maxWait);
        }
    }

    private NativeAdEngineListener createEngineListener() {
        return new NativeAdEngineListener() {

            @Override
            public void onAdClick(Campaign ad, String slotId) {
                // The click is forwarded with this object's slot. The held ad is then removed from
                // the preload cache under the reported slotId, keyed by its object address.
                if (mLeoListener != null)
                    mLeoListener.onLeoAdClick(ad, mSlot);
                if (Ad.this.mBaseNativeAd != null) {
                    String nativeObjectString = Ad.this.mBaseNativeAd.getObjectAddress();

                    if (Ad.this.mBaseNativeAd.getData() != null && !Ad.this.mBaseNativeAd.getData().isEmpty())
                        Debug.d("AD_LOG_PL", "广告 " + Ad.this.mBaseNativeAd.getData().get(0).getAppName());

                    preloadManager.removeCachedAd(slotId, nativeObjectString);
                }
            }

            @Override
            public void onAdFillSuccess() {
                // A fill is ignored when no ad object is held. Otherwise the timeout is cancelled
                // and the listener receives ERR_OK with the ad's data.
                if (Ad.this.mBaseNativeAd != null) {
                    if (Ad.this.mBaseNativeAd.getData() != null)
                        Debug.d("AD_LOG_PL", "[" + (Ad.this.mBaseNativeAd.getData().size() > 0 ? Ad.this.mBaseNativeAd.getData().get(0).getAppName() : "") + "]被申請回來了");
                    Ad.this.isCompleted = true;
                    Ad.this.handler.removeCallbacks(Ad.this.timeOverRunnable);
                    if (Ad.this.mLeoListener != null)
                        Ad.this.mLeoListener.onLeoAdLoadFinished(ERR_OK, Ad.this.mBaseNativeAd.getData(), "ok", "");
                }
            }

            @Override
            public void onAdLoadFailed(String engineKey, String message) {
                // Only failures from the current engine count, so a late error or timeout from an
                // engine already left behind is ignored. For example, with the queue [A, B], a
                // failure from A releases A's ad, pops B and starts it.
                if (Ad.this.mCurrentEngine != null && Ad.this.mCurrentEngine.engineKey.equals(engineKey)) {
                    Ad.this.handler.removeCallbacks(Ad.this.timeOverRunnable);
                    if (Ad.this.mBaseNativeAd != null)
                        Ad.this.mBaseNativeAd.release();
                    Ad.this.mBaseNativeAd = null;
                    Ad.this.mCurrentEngine = null;
                    BaseEngine engine = Ad.this.getCurrentEngine();
                    if (engine != null) {
                        Ad.this.doLoad(engine);
                    }
                }
            }
        };
    }

    public void load(AdTypeObject adTypeObject, LeoListener leoAdListener) {
        // A pending timeout from an unfinished earlier load is cancelled before the queue is
        // rebuilt.
        if (!isCompleted)
            handler.removeCallbacks(timeOverRunnable);
        clearEngine();
        loadSequence();
        isCompleted = false;
        this.mLeoListener = leoAdListener;
        this.mRequestType = adTypeObject;

        // The first engine is popped even when a preloaded ad is served. An empty slot or an empty
        // queue ends the call here, and in the empty-queue case the failure has already been
        // reported.
        BaseEngine engine = getCurrentEngine();
        if (TextUtils.isEmpty(mSlot) || engine == null) {
            return;
        }

        if (leoAdListener != null) {
            // The preload path needs a listener, preload enabled for this slot, and a cached ad
            // with at least one campaign. That ad receives this engineListener and a request id
            // from the current request info. If any condition fails, the popped engine loads
            // normally and replaces mBaseNativeAd.
            if (LeoAdPlatform.isPreloadEnabled(mSlot)) {
                BaseNativeAd cachedNativeAd = preloadManager.takeCachedAd(mSlot);

                if (cachedNativeAd != null) {
                    cachedNativeAd.setEngineListener(engineListener);
                    mBaseNativeAd = cachedNativeAd;

                    if (mBaseNativeAd.getData() != null && mBaseNativeAd.getData().size() > 0) {
                        JSONObject params = RequestInfoUtils.getRequestInfo(LeoAdPlatform.getContext());
                        mBaseNativeAd.setReqId(params.optString("id"));
                        leoAdListener.onLeoAdLoadFinished(ERR_OK, mBaseNativeAd.getData(), "ok", "");
                        return;
                    }
                }
            }
        }

        doLoad(engine);
    }

    /**
     * Same as the three-argument form with no parent view. A null content view does nothing.
     */
    public void registerView(ViewGroup contentView, Campaign data) {
        if (contentView != null) {
            registerView(null, contentView, data);
        }
    }

    public void registerView(ViewGroup parentView, ViewGroup contentView, Campaign data) {
        if (mBaseNativeAd != null && contentView != null) {
            // The impression is recorded before the view is bound to the ad.
            mBaseNativeAd.recordAdImplOnce();
            mBaseNativeAd.registerView(parentView, contentView, data);
        }
    }

    /**
     * Releases the held ad, cancels the pending timeout, and drops the runnable and both
     * listeners.
     */
    public void destroy() {
        if (mBaseNativeAd != null)
            mBaseNativeAd.release();
        mBaseNativeAd = null;
        handler.removeCallbacks(timeOverRunnable);
        timeOverRunnable = null;
        engineListener = null;
        mLeoListener = null;
    }

    /**
     * Configs whose adSource EngineFactory cannot build are skipped, and each built engine takes
     * its maxWait and placementId from its config. The full list, skipped entries included, is
     * handed to preloadManager. When no config is found even after reloading the cached config,
     * the queue is left as it was.
     */
    private void loadSequence() {
        List<AdSourceConfig> sourceList = LeoAdPlatform.getInstance().adConfig.getAdSourceConfigs(mSlot);
        if (sourceList == null || sourceList.size() <= 0) {
            Debug.d("AD_LOG_PL", "读取之前的广告源");
            AdConfigLoader.getInstance(LeoAdPlatform.getContext()).loadCachedConfig();
            sourceList = LeoAdPlatform.getInstance().adConfig.getAdSourceConfigs(mSlot);
        }
        if (sourceList != null && sourceList.size() > 0) {
            engines.clear();
            for (AdSourceConfig adSourceConfig : sourceList) {
                BaseEngine engine = EngineFactory.createEngine(adSourceConfig.adSource);
                if (engine != null) {
                    engine.maxWait = adSourceConfig.maxWait;
                    engine.placementId = adSourceConfig.placementId;
                    engines.add(engine);
                }
            }
            preloadManager.updateSourceList(mSlot, sourceList);
            mIsAdSourceLoaded = true;
        } else {
            Debug.d("AD_LOG_PL", "广告位 slot :" + mSlot + " 没有配置广告源");
        }
    }
}

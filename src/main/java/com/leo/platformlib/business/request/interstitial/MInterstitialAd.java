/*
 * Runs a waterfall of interstitial ad sources for one ad position. load builds a queue from the
 * position's source configs, sorted by OptimizedAdLoaderComparator, and then starts the head of
 * the queue. When the current source reports a load error, it is released and the next one is
 * tried; when none are left, the listener hears onInterstitialAdLoadFailed. A single engine
 * listener is shared by every ad in the queue, so it reads the two current-ad fields to decide
 * which callbacks still count. A zero-cost source acts as the backup and is queued when the count
 * of paid sources due to be skipped equals the queue length.
 */
package com.leo.platformlib.business.request.interstitial;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.engine.NativeAdReporter;
import com.leo.platformlib.business.request.sourcing.OptimizedAdLoaderComparator;
import com.leo.platformlib.business.config.AdConfigLoader;
import com.leo.platformlib.entity.AdConfig;
import com.leo.platformlib.entity.AdSourceConfig;
import com.leo.platformlib.tools.Debug;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MInterstitialAd {

    /**
     * Pending sources in the order they will be tried; getNextEngine pops them from the head.
     */
    private LinkedList<OptimizedInterstitialAd> mInterstitialAds = new LinkedList<>();
    /**
     * Wrapper of the source being tried now; onLoadError ignores any error whose source differs
     * from it.
     */
    private OptimizedInterstitialAd mCurrentOptimizedInterstitialAd = null;
    private InterstitialAdListener mInterstitialAdListener;

    /**
     * The ad returned by the current wrapper's load; isLoaded, isLoading and show act on this ad
     * alone.
     */
    private BaseInterstitialAd mCurrentInterstitialAd = null;

    private InterstitialEngineListener mEngineListener;
    private String mAdPosition;

    public MInterstitialAd(String adPosition) {
        this.mAdPosition = adPosition;
        mEngineListener = createEngineListener();
    }

    private InterstitialEngineListener createEngineListener() {
        return new InterstitialEngineListener() {
            @Override
            public void onLoadSuccess() {
                // Reports the current ad's source rather than a callback argument; a success that
                // arrives after release finds null and is dropped.
                if (mCurrentInterstitialAd != null) {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialAdLoadSuccess(mCurrentInterstitialAd.getAdSource());
                    }
                }
            }

            @Override
            public void onLoadError(String errStr, String adSource) {
                // An error from any source other than the one being tried, or one arriving after
                // release cleared the field, is ignored, so a stale failure does not advance the
                // waterfall a second time.
                if (mCurrentOptimizedInterstitialAd != null && mCurrentOptimizedInterstitialAd.getAdSource().equals(adSource)) {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialAdLoadError(adSource, errStr);
                    }

                    if (mCurrentInterstitialAd != null) {
                        // Detached before release so that anything the released ad still reports
                        // no longer reaches this listener.
                        mCurrentInterstitialAd.setEngineListener(null);
                        mCurrentInterstitialAd.release();
                    }
                    mCurrentInterstitialAd = null;

                    // Moves on to the next queued source, or to onInterstitialAdLoadFailed when
                    // none remain.
                    loadInner();
                }
            }

            @Override
            public void onImpression(String adPosition, String adSource) {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdImpression(adSource);
                }
            }

            @Override
            public void onClick(String adPosition, String adSource) {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClick(adSource);
                }
            }
        };
    }

    private void prepareInterstitialAdSource() {
        AdConfig adConfig = LeoAdPlatform.getInstance().adConfig;

        List<AdSourceConfig> interstitialAdSourceConfigList = adConfig.getAdSourceConfigs(mAdPosition);
        // If the position has no sources, the cached config is loaded and the lookup is retried
        // once.
        if (null == interstitialAdSourceConfigList || interstitialAdSourceConfigList.size() <= 0) {
            Debug.d("AD_LOG_PL", "读取之前的广告源");
            AdConfigLoader.getInstance(LeoAdPlatform.getContext()).loadCachedConfig();
            adConfig = LeoAdPlatform.getInstance().adConfig;
            interstitialAdSourceConfigList = adConfig.getAdSourceConfigs(mAdPosition);
        }

        if (interstitialAdSourceConfigList == null || interstitialAdSourceConfigList.isEmpty()) {
            Debug.d("AD_LOG_PL", "广告位 slot :" + mAdPosition + "广告源为空");
            return;
        }

        mInterstitialAds.clear();

        // The same group name is given to every wrapper built in this pass.
        String adGroupName = adConfig.getAdGroup(mAdPosition);
        OptimizedInterstitialAd backupInterstitialAd = null;

        int skipCount = 0;
        for (AdSourceConfig interstitialAdSourceConfig : interstitialAdSourceConfigList) {
            // Queued sources due for a skip are counted, the backup not; getNextEngine performs
            // the actual skip.
            if (interstitialAdSourceConfig.costPerKilo != 0 && NativeAdReporter.needSkipByNoFill(mAdPosition, interstitialAdSourceConfig.adSource)) {
                Debug.d("AD_LOG_PL", "ad need skip once cause by no fill continually, ad position=" + mAdPosition + ", ad source=" + interstitialAdSourceConfig.adSource);
                skipCount++;
            }

            BaseInterstitialAd interstitialAd = InterstitialAdFactory.create(mAdPosition, interstitialAdSourceConfig.adSource, interstitialAdSourceConfig.placementId);

            if (null == interstitialAd) {
                continue;
            }

            // A zero cost marks the backup; if several are listed, the last one wins, and it is
            // disabled and kept out of the queue.
            if (interstitialAdSourceConfig.costPerKilo == 0) {
                backupInterstitialAd = new OptimizedInterstitialAd(interstitialAd, adGroupName, interstitialAdSourceConfig.pos, interstitialAdSourceConfig.ctr, interstitialAdSourceConfig.costPerKilo);

                backupInterstitialAd.setEnabled(false);
            } else {
                OptimizedInterstitialAd optimizedInterstitialAd = new OptimizedInterstitialAd(interstitialAd, adGroupName, interstitialAdSourceConfig.pos, interstitialAdSourceConfig.ctr, interstitialAdSourceConfig.costPerKilo);

                mInterstitialAds.add(optimizedInterstitialAd);
            }
        }

        if (!mInterstitialAds.isEmpty()) {
            Collections.sort(mInterstitialAds, new OptimizedAdLoaderComparator());
            if (LeoAdPlatform.isDebug()) {
                Debug.d("AD_LOG_PL_REQUEST_OPTIMIZE", "ad request optimized result:\n" + Arrays.toString(mInterstitialAds.toArray()));
            }
        }

        // Example: three paid sources queued and all three due to be skipped gives 3 == 3, so the
        // backup goes last; with no paid source queued, 0 == 0 also appends it.
        if (skipCount == mInterstitialAds.size() && backupInterstitialAd != null) {
            Debug.d("AD_LOG_PL", "ad empty by no fill source filter, use backup engine for request");
            mInterstitialAds.add(backupInterstitialAd);
        }
    }

    private OptimizedInterstitialAd getNextEngine() {
        if (mInterstitialAds.isEmpty()) {
            if (mInterstitialAdListener != null) {
                mInterstitialAdListener.onInterstitialAdLoadFailed();
            }
            return null;
        }

        // The previous ad is released before another is chosen, so switching sources frees the old
        // one.
        if (mCurrentInterstitialAd != null) {
            mCurrentInterstitialAd.release();
        }

        mCurrentOptimizedInterstitialAd = mInterstitialAds.pop();

        //log ad engine cause by continual no fill filter
        if (mCurrentOptimizedInterstitialAd != null) {
            String adSource = mCurrentOptimizedInterstitialAd.getAdSource();
            // A source due to be skipped is dropped, recorded and reported, and the call recurses
            // to the next one; each recursion pops one entry, so it ends once the queue is empty.
            if (NativeAdReporter.needSkipByNoFill(mAdPosition, adSource)) {
                Debug.d("AD_LOG_PL", " skip ad once cause by no fill continually, ad position=" + mAdPosition + ", ad source=" + adSource);

                NativeAdReporter.recordSkipped(mAdPosition, adSource);

                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdLoadSkip(mAdPosition, adSource);
                }
                return getNextEngine();
            }
        }

        return mCurrentOptimizedInterstitialAd;
    }

    private void loadInner() {
        OptimizedInterstitialAd nextEngine = getNextEngine();
        if (nextEngine != null) {
            // The returned ad becomes current right away, and the engine listener checks callbacks
            // against it.
            mCurrentInterstitialAd = nextEngine.load(mEngineListener);

            if (mCurrentInterstitialAd != null && mInterstitialAdListener != null) {
                mInterstitialAdListener.onInterstitialAdLoadStart(mCurrentInterstitialAd.getAdSource());
            }
        } else {
            Debug.d("AD_LOG_PL", "can not find next ad engine, finished");
        }
    }

    public void load(InterstitialAdListener interstitialAdListener) {
        // Replaces any earlier listener before the queue is prepared and the first source is
        // started.
        this.mInterstitialAdListener = interstitialAdListener;

        prepareInterstitialAdSource();

        loadInner();
    }

    public boolean isLoaded() {
        return null != mCurrentInterstitialAd && mCurrentInterstitialAd.isLoaded();
    }

    public boolean isLoading() {
        return null != mCurrentInterstitialAd && mCurrentInterstitialAd.isLoading();
    }

    public void show() {
        // Does nothing unless the current ad reports itself loaded, so a call made too early is
        // silently ignored.
        if (null != mCurrentInterstitialAd && mCurrentInterstitialAd.isLoaded()) {
            mCurrentInterstitialAd.show();
        }
    }

    public void release() {
        // With both current fields cleared, later callbacks from the released ad fail the null
        // checks in the engine listener; the queue and the listener are kept.
        if (mCurrentInterstitialAd != null) {
            mCurrentInterstitialAd.release();
        }

        mCurrentInterstitialAd = null;
        mCurrentOptimizedInterstitialAd = null;
    }
}

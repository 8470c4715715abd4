/*
 * Base for ads kept in the global cache. Each instance records its creation time, impressions,
 * click state and fill count, and decides from these whether it may still be served. Lifetime and
 * fill limit come from the ad settings at construction, with 60 minutes and 3 fills as defaults.
 * Observers registered on the ad are told once when AdCacheManager clears it, and the list is then
 * emptied.
 */
package com.leo.platformlib.business.request.cache;

import android.view.View;
import android.view.ViewGroup;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdViewComponent;
import com.leo.platformlib.entity.AdSettings;
import com.leo.platformlib.tools.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 描述 : 缓存类型的广告
 *
 */
public abstract class CacheNativeAd extends BaseNativeAd {
    private long mCacheValidTime;
    private int mCacheValidFillTimes;
    private boolean mHasBeenClicked;
    private List<CacheAdObserver> mObservers;
    private long mBirthTime;
    private int mImplTimes;
    private int mFillTimes;

    protected CacheNativeAd() {
        mCacheValidTime = 60 * 60 * 1000; // default cache ad's valid time is 60 minute
        mCacheValidFillTimes = 3;
        mObservers = new ArrayList<CacheAdObserver>();
        mBirthTime = System.currentTimeMillis();
        mImplTimes = 0;
        mFillTimes = 0;
        AdSettings adSettings = LeoAdPlatform.getInstance().adConfig.getAdSettings();
        // The defaults hold only when no settings exist; when settings exist they replace both
        // values.
        if (adSettings != null) {
            mCacheValidTime = adSettings.getCacheValidMinutes() * 60 * 1000;
            mCacheValidFillTimes = adSettings.getCacheValidFillTimes();
        }
    }

    /**
     * 判断该广告是否已经过期
     */
    public boolean isCacheValid() {
        long nowTimeStamp = System.currentTimeMillis();
        // An ad created at 10:00 with 60 valid minutes stops being valid at 11:00.
        boolean isValid = (nowTimeStamp - mBirthTime < mCacheValidTime);
        Debug.d("AD_LOG_PL", "cache valid info, birth time=" + mBirthTime
                + ", cached valid time=" + mCacheValidTime);
        boolean hasLoaded = isLoaded();
        // A single impression or click ends validity, whatever time or fill count remains.
        return hasLoaded && isValid && mImplTimes < 1 && !mHasBeenClicked;
    }

    public boolean isFillTimesAccomplished() {
        // Complete once filled as often as the settings allow (3 without settings).
        return mFillTimes >= mCacheValidFillTimes;
    }

    protected void updateCampaignSymbolForCache(List<Campaign> data) {
        if (data != null) {
            for (Campaign campaign : data) {
                // Marks every campaign as coming from the global cache; null data is left alone.
                campaign.setIsFromGlobalCache(true);
            }
        }
    }

    protected void recordAdHasBeenClicked() {
        mHasBeenClicked = true;
    }

    public void increaseAdFillTime() {
        ++mFillTimes;
    }

    @Override
    public void registerView(ViewGroup container, Campaign campaign) {
        // Each registerView overload counts an impression, and one impression alone makes
        // isCacheValid false.
        ++mImplTimes;
    }

    @Override
    public void registerView(ViewGroup container, ViewGroup clickableViews,
                             Campaign campaign) {
        ++mImplTimes;
    }

    @Override
    public void registerView(ViewGroup container,
                             Map<NativeAdViewComponent, View> viewForComp,
                             List<NativeAdViewComponent> clickableComps) {
        ++mImplTimes;
    }

    public synchronized void notifyAdCacheInvalid() {
        // Observers are notified and then dropped, so each registration hears at most one
        // invalidation.
        for (CacheAdObserver ol : mObservers) {
            ol.onAdCacheInvalid();
        }
        mObservers.clear();
    }

    /**
     * 增加一个广告缓存的观察者
     */
    public synchronized void addAdCacheObserver(CacheAdObserver l) {
        // contains uses equals, so an equal observer is not added twice.
        if (!mObservers.contains(l)) {
            mObservers.add(l);
        }
    }

    public synchronized void removeAdCacheObserver(CacheAdObserver l) {
        mObservers.remove(l);
    }
}

/*
 * Base for one native ad returned by an engine. Subclasses implement loading, the loaded check and
 * release, while this class holds the campaigns, a load-timeout timer and the bookkeeping for
 * reuse. startAdLoadTimeoutTask posts a delayed message. If that message fires before
 * clearAdLoadTimeoutTask removes it, the ad is marked overtime and the listener hears
 * onAdLoadFailed with engineKey. Creation time, impression count and the click flag together
 * decide isValid, with limits taken from the platform's AdSettings at construction. All
 * notifications go to a single NativeAdEngineListener, which may be null.
 */
package com.leo.platformlib.business.request.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.entity.AdSettings;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public abstract class BaseNativeAd {
    /**
     * Sent as the engine key in every onAdLoadFailed from this ad, so the owner can tell which
     * source failed.
     */
    public  String engineKey;
    protected String mSlot;
    protected String mReqId;
    public static final int MAX_SHOW_COUNT = 10;
    protected List<Campaign> campaignList;
    protected NativeAdEngineListener mEngineListener;
    /**
     * Starts as a weak reference to null, so get() yields null instead of failing until
     * loadAd(Context) stores a real context.
     */
    protected WeakReference<Context> mContextRef;
    /**
     * Set when the timeout message fires; cleared again each time a new timeout task starts.
     */
    private boolean mIsAdLoadOvertime;
    /**
     * Created lazily on the first timed load and reused for later ones.
     */
    private TimeoutHandler mAdLoadTimeoutHandler;
    private int mAdImplTimes = 0;
    /**
     * Maximum age in milliseconds, measured from mBirthTime.
     */
    private long mCacheValidTime;
    private int mCacheValidImplTimes;
    private long mBirthTime;
    private boolean mHasBeenClicked;
    private String objectAddress;
    protected BaseNativeAd() {
        mReqId = "";
        mContextRef = new WeakReference<Context>(null);
        mIsAdLoadOvertime = false;
        // Defaults of one hour and three impressions apply when AdSettings is null.
        mCacheValidTime = 3600000L;
        mCacheValidImplTimes = 3;
        mAdImplTimes = 0;
        mBirthTime = System.currentTimeMillis();
        AdSettings as = LeoAdPlatform.getInstance().adConfig.getAdSettings();
        if (as != null) {
            // Converts minutes to milliseconds; for example, 30 minutes becomes 1,800,000.
            mCacheValidTime = as.getCacheValidMinutes() * 60 * 1000;
            mCacheValidImplTimes = as.getCacheValidImplTimes();
        }
    }
    protected BaseNativeAd(String engineKey) {
        // Runs the default constructor first, so the defaults and settings are in place before the
        // key is set.
        this();
        this.engineKey = engineKey;
    }

    public abstract void loadAd();
    protected void handleAdLoadTimeout() {
        // The flag is set before the listener is notified, so a listener that checks
        // isAdLoadTimeout already sees true.
        mIsAdLoadOvertime = true;
        if (mEngineListener != null) {
            mEngineListener.onAdLoadFailed(engineKey, "ad load timeout");
        }
    }

    protected boolean isAdLoadTimeout() {
        return mIsAdLoadOvertime;
    }

    protected void startAdLoadTimeoutTask(long timeout) {
        // A zero or negative timeout starts no timer. Each call queues another message, and
        // clearAdLoadTimeoutTask removes every pending one.
        if (timeout > 0) {
            if (mAdLoadTimeoutHandler == null) {
                mAdLoadTimeoutHandler = new TimeoutHandler(this);
            }
            mIsAdLoadOvertime = false;
            mAdLoadTimeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.MSG_TIMEOUT, timeout);
        }
    }

    protected void clearAdLoadTimeoutTask() {
        if (mAdLoadTimeoutHandler != null) {
            mAdLoadTimeoutHandler.removeMessages(TimeoutHandler.MSG_TIMEOUT);
        }
    }

    public void setEngineListener(NativeAdEngineListener l) {
        this.mEngineListener = l;
    }

    public List<Campaign> getData() {
        return campaignList;
    }
    /**
     * Marks each campaign as coming from the global cache; does nothing when no campaigns have
     * been set.
     */
    public void updateCampaignSymbolForCache() {
        if (campaignList != null) {
            for (Campaign c : campaignList) {
                c.setIsFromGlobalCache(true);
            }
        }
    }
    public void loadAd(Context context) {
        // Only a weak reference is kept, so the ad does not keep the context alive; the subclass
        // load then runs.
        mContextRef = new WeakReference<Context>(context);
        loadAd();
    }

    /**
     * The registerView overloads do nothing here; a subclass overrides the ones its ad network
     * supports.
     */
    public void registerView(ViewGroup parent, Campaign campaign) {

    }

    public void registerView(ViewGroup parent, ViewGroup contentContainer, Campaign campaign) {

    }

    public void registerView(ViewGroup parent, ViewGroup contentContainer, ViewGroup adChoicesContainer, Campaign campaign) {

    }

    public void registerView(ViewGroup parent, Map<NativeAdViewComponent, View> viewComponentMap, List<NativeAdViewComponent> invalidComponentList) {

    }

    public void unregisterView() {

    }
    
    public void setReqId(String reqId) {
    	mReqId = reqId;
    }
    public void setObjectAddress(String objectAddress) {
        this.objectAddress = objectAddress;
    }
    public String getObjectAddress() {
        return objectAddress;
    }

    public int getAdImplTimes() {
        return mAdImplTimes;
    }

    /**
     * Counted once per view registration; isValid compares this count with mCacheValidImplTimes.
     */
    public void recordAdImplOnce() {
        ++ mAdImplTimes;
    }

    protected void notifyAdClicked() {
        // The click flag is set before the listener runs, so isValid already returns false inside
        // onAdClick. The callback carries the first campaign and mSlot.
        recordAdClicked();
        if (mEngineListener != null) {
            mEngineListener.onAdClick(getCurrentCampaign(), mSlot);
        }
    }

    protected void notifyAdFillFailed(String reason) {
        if (mEngineListener != null) {
            mEngineListener.onAdLoadFailed(engineKey, reason);
        }
    }

    protected void notifyAdFillSuccess() {
        if (mEngineListener != null) {
            mEngineListener.onAdFillSuccess();
        }
    }

    public void recordAdClicked() {
        mHasBeenClicked = true;
    }

    /**
     * Only the first child is inspected, and its children are removed only when it is a
     * NativeAdFlagLayout that has any.
     */
    protected void removeUnlessView(ViewGroup contentContainer) {
        int childCount = contentContainer.getChildCount();
        if (0 < childCount) {
            View v = contentContainer.getChildAt(0);
            if (v != null && v instanceof NativeAdFlagLayout) {
                NativeAdFlagLayout adFlagLayout = (NativeAdFlagLayout) v;
                if (adFlagLayout.getChildCount() > 0) {
                    adFlagLayout.removeAllViews();
                }
            }
        }
    }

    /**
     * Returns the first campaign, or null when the list is null or empty.
     */
    protected Campaign getCurrentCampaign() {
        Campaign c = null;
        if (campaignList != null && !campaignList.isEmpty()) {
            c = campaignList.get(0);
        }
        return c;
    }

    public void pause() {
    }

    public void resume() {
    }

    public abstract boolean isLoaded();

    public abstract void release();
    public String getSlotId() {
        return mSlot;
    }
    /**
     * Example with the defaults: an ad created 10 minutes ago with 2 impressions is valid while
     * loaded and unclicked. The third impression makes 3 < 3 false, and so does reaching 60
     * minutes of age.
     */
    public boolean isValid() {
        boolean isTimeValid = System.currentTimeMillis() - mBirthTime < mCacheValidTime;
        boolean isAdImplTimesValid = mAdImplTimes < mCacheValidImplTimes;
        return isLoaded() && isTimeValid && isAdImplTimesValid && !mHasBeenClicked;
    }
    /**
     * When no campaign exists, the title falls back to "empty campaign".
     */
    public String getAdSimpleInfo() {
        String nativeAdTitle;
        Campaign c = getCurrentCampaign();
        if (c != null) {
            nativeAdTitle = c.getAppName();
        } else {
            nativeAdTitle = "empty campaign";
        }
        return "AdInfo:[slot name=" + mSlot + ", ad title=" + nativeAdTitle;
    }

    /**
     * A static class with a weak reference, so a pending timeout message does not keep the ad
     * reachable; if the ad has been collected, the timeout is dropped.
     */
    private static class TimeoutHandler extends Handler {

        public static final int MSG_TIMEOUT = 0x102;

        private WeakReference<BaseNativeAd> adRef;

        private TimeoutHandler(BaseNativeAd nativeAd) {
            adRef = new WeakReference<BaseNativeAd>(nativeAd);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    dispatchTimeout();
                    break;
                default:
                    break;
            }
        }

        private void dispatchTimeout() {
            BaseNativeAd nativeAd = adRef.get();
            if (nativeAd != null) {
                nativeAd.handleAdLoadTimeout();
            }
        }
    }

}

/*
 * Base for ad-source engines. It holds the engine key plus the maxWait and placementId that Ad
 * fills in from config, and it provides no-op hooks for subclasses to override. The Context-taking
 * loadAd stores the context weakly and then calls the three-argument loadAd, which returns null
 * here. registerView(View, Campaign) stores the campaign before calling registerView(View).
 */
package com.leo.platformlib.business.request.engine;

import android.content.Context;
import android.view.View;

import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.entity.AdTypeObject;

import java.lang.ref.WeakReference;

public class BaseEngine {

    public static final String MAP_KEY_ENGINE = "engine";
    public static final String MAP_KEY_TOKEN = "token";

    public static final int ERR_PARAMS_NULL = -1000;
    public static final int ERR_FAIL = -1001;
    public static final int ERR_RESULT_NULL = -1002;
    public static final int ERR_UNITID_NULL = -1003;
    public static final int ERR_TIME_OUT = -1004;
    /**
     * Ad compares this key with the key passed to onAdLoadFailed to decide whether a failure
     * belongs to the current engine.
     */
    public final String engineKey;
    public long maxWait;
    public String placementId;//广告位id
    protected WeakReference<Context> mContextRef = new WeakReference<>(null);
    protected String MAP_KEY_TYPE = "type";
    protected String MAP_KEY_SOURCE = "source";
    protected String MAP_ACTION_REQUEST = "request";
    protected String MAP_ACTION_IMP = "imp";
    protected String MAP_ACTION_CLICK = "click";
    protected Campaign mCampaign;

    public BaseEngine(String engineKey) {
        this.engineKey = engineKey;
    }

    public BaseNativeAd loadAd(Context ctx, String slot
            , AdTypeObject adType, NativeAdEngineListener listener) {
        mContextRef = new WeakReference<>(ctx);
        return loadAd(slot, adType, listener);
    }

    public BaseNativeAd loadAd(String slot
            , AdTypeObject adType, NativeAdEngineListener listener) {
        return null;
    }

    public void registerView(View contentView) {
    }

    public void registerView(View contentView, Campaign data) {
        mCampaign = data;
        registerView(contentView);
    }

    public void releaseAd(String reqId) {
    }

    /**
     * 是否需要activity context取广告
     */
    public boolean needActivityContext() {
        // By default an engine does not need an activity context to load.
        return false;
    }
}

/*
 * Loads, caches and shows native ads for one ad slot, with subclasses choosing the engine, the
 * request, the listener and the view. A request registered by loadNativeAd or preLoadNativeAd goes
 * to the AdEngine, and its BaseNativeAdListener reports back through handleNativeAdLoaded. That
 * method sends the response to a banner, AdMob, Facebook or custom showing path, or to a default
 * promotion ad when filling fails. Each showing path posts its work to the UI thread. It inflates
 * into the request's container if one is registered, and otherwise only reports the ad as
 * prepared. Per-request state lives in parallel maps keyed by AdRequest, and clearNativeAdInner is
 * the one place that removes it.
 */
package com.leo.theme.advertisement.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.NativeAdViewComponent;
import com.leo.theme.advertisement.AdCacheManager;
import com.leo.theme.advertisement.AdDataModel;
import com.leo.theme.advertisement.AdEngine;
import com.leo.theme.advertisement.AdRequest;
import com.leo.theme.advertisement.AdResponse;
import com.leo.theme.advertisement.EngineFactory;
import com.leo.theme.advertisement.LeoPromotionAdHelper;
import com.leo.theme.advertisement.ThreadManager;
import com.leo.theme.advertisement.WrappedCampaign;
import com.leo.theme.advertisement.adapters.ContextAdapter;
import com.leo.theme.advertisement.adapters.LoggerAdapter;
import com.leo.theme.advertisement.adapters.PreviewImageAdapter;
import com.leo.theme.advertisement.adapters.ThreadManagerAdapter;
import com.leo.theme.advertisement.utils.DeviceUtil;
import com.leo.theme.advertisement.view.NativeAdView;
import com.leo.theme.advertisement.view.NativeAdViewInteractor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Membership in mAdRequestList is what every showing path checks before touching views. Removing a
 * request from it makes late load or image callbacks detach the container instead of inflating.
 */
public abstract class NativeAdPresenter implements NativeAdViewInteractor {
    /**
     * Requests still live, from load until cleared or failed; isNativeAdWaiting and
     * isNativeAdRequesting both read this list.
     */
    private List<AdRequest> mAdRequestList = new ArrayList<>();

    /**
     * Container for each request; preloaded requests have none until showNativeAd(adRequest,
     * container) supplies one.
     */
    private Map<AdRequest, ViewGroup> mAdRequestContainerMap = new HashMap<AdRequest, ViewGroup>();
    /**
     * Inflated views, kept so close events can map a view back to its request and so clearing can
     * call clear() on the view.
     */
    private Map<AdRequest, NativeAdView> mAdRequestNativeAdViewMap = new HashMap<>();
    /**
     * Set to true by a showing path once a waiting request's response is accepted;
     * isNativeAdPrepared reads it.
     */
    private Map<AdRequest, Boolean> mAdRequestResultMap = new HashMap<>();

    /**
     * Bound to the main looper, so the delayed dismiss actions from scheduleAutoDismiss run on the
     * UI thread.
     */
    private Handler mUITaskHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first cover or custom image load and reused for every later load.
     */
    private PreviewImageAdapter mImageFetcher;
    protected NativeAdPresenterCallback mCallback;

    /**
     * Created lazily by initAdEngine from getAdEngineSource, or replaced by resetAdEngine.
     */
    private AdEngine mAdEngine;

    public void setNativeAdPresenterCallback(NativeAdPresenterCallback callback) {
        mCallback = callback;
    }

    /**
     * Source id handed to EngineFactory; isNativeAdEnable treats 0 as ads switched off.
     */
    protected abstract int getAdEngineSource();

    /**
     * Called once per load or preload; when a cache hit occurs the returned object is replaced by
     * the cached request.
     */
    protected abstract AdRequest createAdRequest();

    /**
     * A fresh listener per request; the presenter attaches itself before the listener is handed to
     * the engine.
     */
    protected abstract BaseNativeAdListener createAdLoadListener();

    /**
     * Called on the UI thread each time a response is inflated, so each inflation gets a new view.
     */
    protected abstract NativeAdView createNativeAdView(AdRequest adRequest);


    /**
     * Keeps the first engine for the presenter's lifetime; only resetAdEngine swaps it.
     */
    private void initAdEngine() {
        if (mAdEngine == null) {
            int sdkSource = getAdEngineSource();
            mAdEngine = EngineFactory.getEngine(sdkSource);
        }
    }

    protected void resetAdEngine() {
        if (mAdEngine != null) {
            // Clearing runs while the old engine is still in mAdEngine, so its responses are
            // released by the engine that loaded them rather than by the new one.
            clearAllNativeAd();
        }
        int sdkSource = getAdEngineSource();
        mAdEngine = EngineFactory.getEngine(sdkSource);
    }

    /**
     * 是否使用缓存。
     *
     * @return
     */
    protected boolean getNeedCache() {
        // While this is false, getCacheAd returns null, cacheNativeAdIfNeeded stores nothing and
        // isNativeAdPrepared skips its cache check.
        return false;
    }

    /**
     * 广告的有效期间，默认为半小时，超过这个事件都会被认为过期
     *
     * @return
     */
    protected long getValidityTime() {
        // 30 * 60 * 1000 = 1,800,000 ms, passed to AdCacheManager.put as the entry's validity.
        return 30 * 60 * 1000L;
    }

    /**
     * 一个广告能够被使用的次数（展示/点击）
     *
     * @return
     */
    protected int getAvailableTimes() {
        // Passed unchanged to AdCacheManager.put together with the validity time.
        return 0;
    }

    /**
     * Forwarded to AdCacheManager.put when a response is cached.
     */
    protected boolean afterClickDisabled() {
        return true;
    }

    /**
     * No-op until an engine exists, so calling it before any load is harmless; pause below behaves
     * the same.
     */
    public void resume(AdRequest adRequest) {
        if (mAdEngine != null) {
            mAdEngine.resume(adRequest);
        }
    }

    public void pause(AdRequest adRequest) {
        if (mAdEngine != null) {
            mAdEngine.pause(adRequest);
        }
    }

    /**
     * @param adContainer 广告容器
     * @return
     */
    public AdRequest loadNativeAd(ViewGroup adContainer) {
        // The engine must exist before the request is built, because both the cache-hit path and
        // loadNativeAdInner go through it.
        initAdEngine();
        AdRequest adRequest = createAdRequest();
        BaseNativeAdListener adListener = createAdLoadListener();
        adListener.setNativeAdPresenter(this);

        // 只有当使用缓存的时候，才去拿缓存
        if (getNeedCache()) {
            // The cache is keyed by adpos, so a hit returns the request and response stored by any
            // earlier load for the same position.
            AdDataModel adDataModel = getCacheAd(adRequest);
            // 尝试从缓存拿数据，如果拿到就直接广告展示，如果拿不到就走加载流程
            if (adDataModel != null) {
                // The cached request becomes the handle returned to the caller, so later clear or
                // show calls must use it and not the freshly created one.
                adRequest = adDataModel.adRequest;
                AdResponse adResponse = adDataModel.adResponse;

                // A cache hit skips the engine load and goes straight to showing. The response is
                // stored first so unregisterAdContainer and clearing can release it.
                mAdRequestResponseMap.put(adRequest, adResponse);
                mAdRequestListenerMap.put(adRequest, adListener);
                mAdRequestContainerMap.put(adRequest, adContainer);
                mAdRequestList.add(adRequest);

                showNativeAdDependOnSource(adRequest, adResponse);
                return adRequest;
            }
        }

        // A miss registers the request before loading, so a listener callback that arrives at once
        // still finds it waiting and finds its container.
        mAdRequestListenerMap.put(adRequest, adListener);
        mAdRequestContainerMap.put(adRequest, adContainer);
        mAdRequestList.add(adRequest);

        // The container's context is what the engine loads with.
        Context context = adContainer.getContext();
        loadNativeAdInner(context, adRequest, adListener);

        return adRequest;
    }

    private void loadNativeAdInner(Context context, AdRequest adRequest, BaseNativeAdListener adListener) {
        mAdEngine.loadAd(context, adRequest, adListener);
    }

    /**
     * Loads with a null context; what the engine does with it is up to the engine.
     */
    public AdRequest preLoadNativeAd() {
        return preLoadNativeAd(null);
    }

    /**
     * Same flow as loadNativeAd but without a container, so a successful response ends in
     * onNativeAdPrepared rather than in inflation. The caller then shows it later through
     * showNativeAd(adRequest, container).
     */
    public AdRequest preLoadNativeAd(Context appContext) {
        initAdEngine();
        AdRequest adRequest = createAdRequest();
        BaseNativeAdListener adListener = createAdLoadListener();
        adListener.setNativeAdPresenter(this);

        // 只有当使用缓存的时候，才去拿缓存
        if (getNeedCache()) {
            AdDataModel adDataModel = getCacheAd(adRequest);
            // 尝试从缓存拿数据，如果拿到就直接展示并返回，如果拿不到就走加载流程
            if (adDataModel != null) {
                adRequest = adDataModel.adRequest;
                AdResponse adResponse = adDataModel.adResponse;
                mAdRequestResponseMap.put(adRequest, adResponse);
                mAdRequestListenerMap.put(adRequest, adListener);
                mAdRequestList.add(adRequest);

                showNativeAdDependOnSource(adRequest, adResponse);
                return adRequest;
            }
        }

        // Registered as waiting so the later showing path accepts the response instead of
        // detaching it.
        mAdRequestList.add(adRequest);
        mAdRequestListenerMap.put(adRequest, adListener);

        loadNativeAdInner(appContext, adRequest, adListener);

        return adRequest;
    }

    /**
     * For example adpos 7 gives key "7"; every request for one position shares one cache entry and
     * one show/click count.
     */
    private String getAdCacheKey(AdRequest adRequest) {
        return String.valueOf(adRequest.adpos);
    }

    /**
     * 从缓存的Map拿数据，如果没有就return null
     *
     * @param adRequest
     * @return
     */
    public AdDataModel getCacheAd(AdRequest adRequest) {
        try {
            // 只有使用缓存的时候，才去取数据
            if (getNeedCache()) {
                // Any exception from the cache lookup is caught and logged, and the method then
                // returns null as if nothing were cached.
                String adCacheKey = getAdCacheKey(adRequest);
                return AdCacheManager.instance().get(adCacheKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Registering the container first lets a response already stored by handleNativeAdLoaded be
     * inflated now. If none has arrived yet, the container waits for the load callback.
     */
    public void showNativeAd(AdRequest adRequest, ViewGroup adContainer) {
        mAdRequestContainerMap.put(adRequest, adContainer);
        inflateNativeAdViewIfPrepared(adRequest);
    }

    /**
     * Does nothing while the response is missing, for example when the load has not finished or
     * has failed.
     */
    private void inflateNativeAdViewIfPrepared(AdRequest adRequest) {
        AdResponse adResponse = mAdRequestResponseMap.get(adRequest);
        if (adResponse != null) {
            showNativeAdDependOnSource(adRequest, adResponse);
        }
    }

    /**
     * 根据广告的类型展示不同类型的广告，有以下类型：
     * 1. banner ad
     * 2. admob ad
     * 3. facebook ad
     * 4. custom ad
     *
     * @param adRequest
     * @param adResponse
     */
    private void showNativeAdDependOnSource(AdRequest adRequest, AdResponse adResponse) {
        // The banner flag is checked before the type, so a banner campaign takes the banner path
        // whatever its type. Any type that is not AdMob app/content or Facebook falls through to
        // the custom path.
        Campaign maxCampaign = adResponse.maxCampaign;
        if (maxCampaign.mIsBanner) {
            showBannerAd(adRequest, adResponse);
        } else if (maxCampaign.getType() == Campaign.ADMOB_APP_TYPE
                || maxCampaign.getType() == Campaign.ADMOB_CONTENT_TYPE) {
            showAdMobNativeAd(adRequest, adResponse, maxCampaign);
        } else if (maxCampaign.getType() == Campaign.FB_TYPE) {
            showFacebookNativeAd(adRequest, adResponse);
        } else {
            // custom ad
            showNativeAd(adRequest, adResponse);
        }
    }


    /**
     * Responses of successful loads and cache hits; clearNativeAdInner releases each through the
     * engine when it is removed.
     */
    private Map<AdRequest, AdResponse> mAdRequestResponseMap = new HashMap<>();
    /**
     * Listeners per request; entries are only added and removed here and are not read back in this
     * class.
     */
    private Map<AdRequest, AdEngine.AdLoadListener> mAdRequestListenerMap = new HashMap<>();

    /**
     * Removes the request from every map but not from mAdRequestList; the callers remove it from
     * the list themselves, which lets clearAllNativeAd loop over the list safely.
     */
    private void clearNativeAdInner(AdRequest adRequest) {
        mAdRequestResultMap.remove(adRequest);
        NativeAdView nativeAdView = mAdRequestNativeAdViewMap.remove(adRequest);
        if (nativeAdView != null) {
            nativeAdView.clear();
        }
        mAdRequestContainerMap.remove(adRequest);

        mAdRequestListenerMap.remove(adRequest);
        AdResponse adResponse = mAdRequestResponseMap.remove(adRequest);
        // Release needs both an engine and a stored response; a request that never loaded
        // successfully has no response to release.
        if (mAdEngine != null && adResponse != null) {
            mAdEngine.release(adRequest, adResponse);
        }
    }

    protected ViewGroup getNativeAdContainer(AdRequest adRequest) {
        return mAdRequestContainerMap.get(adRequest);
    }

    public AdResponse getResponse(AdRequest adRequest) {
        return mAdRequestResponseMap.get(adRequest);
    }

    /**
     * The callback is dropped even when adRequest is null, so any later prepared, shown or closed
     * notifications reach no one until a new callback is set.
     */
    public void clearNativeAd(AdRequest adRequest) {
        if (adRequest != null) {
            clearNativeAdInner(adRequest);
            mAdRequestList.remove(adRequest);
        }
        setNativeAdPresenterCallback(null);
    }

    /**
     * 预加载时候调用的，清除数据，但是不取消Presenter的callback监听器
     *
     * @param adRequest
     */
    protected void clearPreNativeAd(AdRequest adRequest) {
        // Same as clearNativeAd but keeps mCallback, so a presenter that preloads again keeps its
        // listener.
        if (adRequest != null) {
            clearNativeAdInner(adRequest);
            mAdRequestList.remove(adRequest);
        }
    }

    /**
     * Clears each request's maps first and only then empties the list; clearNativeAdInner never
     * touches the list, so the loop is not modified while iterating.
     */
    public void clearAllNativeAd() {
        for (AdRequest adRequest : mAdRequestList) {
            clearNativeAdInner(adRequest);
        }
        mAdRequestList.clear();
    }

    /**
     * Removes the cache entry directly, without touching this presenter's own maps.
     */
    public boolean removeAdCache(AdRequest adRequest) {
        return AdCacheManager.instance().removeCacheByPos(adRequest);
    }

    /**
     * The engine is told first, while the response is still in the map; the container is then
     * dropped from the map and emptied. The response itself is kept, so a later showNativeAd can
     * inflate it again.
     */
    public void unregisterAdContainer(AdRequest adRequest) {
        if (mAdEngine != null) {
            AdResponse adResponse = mAdRequestResponseMap.get(adRequest);
            if (adResponse != null) {
                mAdEngine.unregisterView(adRequest, adResponse);
            }
        }
        if (adRequest != null) {
            ViewGroup adContainer = mAdRequestContainerMap.remove(adRequest);
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
        }
    }

    /**
     * True from registration until clearing or a load failure removes the request from
     * mAdRequestList.
     */
    protected boolean isNativeAdWaiting(AdRequest adRequest) {
        return mAdRequestList.contains(adRequest);
    }

    /**
     * 递归遍历子 view，找到 admob 的 AdChoices 图片并隐藏
     *
     * @param view        基础view，最终会作为递归入参
     * @param parentClazz 父 view 的类名
     */
    public static void tryToHideAdmobAdChoiceView(View view, String parentClazz) {
        try {
            String clazz = view.getClass().getName();
            // Matches only an ImageView whose direct parent's class name is one of the two listed
            // names; that ImageView's background and image are blanked in place.
            if (clazz.equals("android.widget.ImageView")
                    && (parentClazz.equals("com.google.android.gms.internal.ads.zzom")
                    || parentClazz.equals("com.google.android.gms.ads.internal.formats.d"))) {
                ImageView imageView = ((ImageView) view);
                imageView.setBackgroundDrawable(null);
                imageView.setImageDrawable(null);
                LoggerAdapter.d("native ad", "found ad choice widget");
            } else {
                // Every other ViewGroup is searched child by child, passing its own class name
                // down as the parent of each child.
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = ((ViewGroup) view);
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        tryToHideAdmobAdChoiceView(viewGroup.getChildAt(i), clazz);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void showAdMobNativeAd(final AdRequest adRequest, final AdResponse adResponse, final Campaign maxCampaign) {
        final Runnable admobNativeAdViewInflateAction = new Runnable() {
            @Override
            public void run() {
                // Caching runs before the waiting check, so a response is still cached under its
                // position even when its request was cleared meanwhile.
                cacheNativeAdIfNeeded(adRequest, adResponse);
                // Waiting with a container means inflate, register with the engine, record the
                // view and report it shown. Waiting without one means only report it prepared. No
                // longer waiting means detach the container.
                if (isNativeAdWaiting(adRequest)) {
                    mAdRequestResultMap.put(adRequest, true);
                    ViewGroup adContainer = mAdRequestContainerMap.get(adRequest);
                    if (adContainer != null) {
                        NativeAdView nativeAdView = createNativeAdView(adRequest);
                        // The campaign type is passed so the view can choose between the app and
                        // content layouts.
                        nativeAdView.inflateAdMobNativeAdView(maxCampaign.getType(), adContainer, adResponse.maxCampaign, NativeAdPresenter.this);
                        mAdEngine.registerView(nativeAdView.getNativeAdContentView(), adRequest, adResponse);
                        mAdRequestNativeAdViewMap.put(adRequest, nativeAdView);
                        onNativeAdViewInflated(adRequest);
                    } else {
                        onNativeAdPrepared(adRequest, adResponse);
                    }
                } else {
                    unregisterAdContainer(adRequest);
                }
            }
        };
        // Runs on the UI thread because it creates and attaches views; the Facebook, banner and
        // custom paths do the same.
        ThreadManagerAdapter.executeOnUiThread(admobNativeAdViewInflateAction);
    }

    /**
     * Same flow as the AdMob path, but the engine registration also passes the view's component
     * map and the clickable components.
     */
    protected void showFacebookNativeAd(final AdRequest adRequest, final AdResponse adResponse) {
        final Runnable facebookNativeAdViewInflateAction = new Runnable() {
            @Override
            public void run() {
                cacheNativeAdIfNeeded(adRequest, adResponse);
                if (isNativeAdWaiting(adRequest)) {
                    mAdRequestResultMap.put(adRequest, true);
                    ViewGroup adContainer = mAdRequestContainerMap.get(adRequest);
                    if (adContainer != null) {
                        NativeAdView nativeAdView = createNativeAdView(adRequest);
                        nativeAdView.inflateFacebookNativeAdView(adContainer, adResponse.maxCampaign, null, NativeAdPresenter.this);
                        // Clickable components are worked out per position by
                        // getClickableComponents, so only the chosen parts of the view take
                        // clicks.
                        mAdEngine.registerView(nativeAdView.getNativeAdContentView(), nativeAdView.getAdComponentMap(),
                                getClickableComponents(adRequest), adRequest, adResponse);
                        mAdRequestNativeAdViewMap.put(adRequest, nativeAdView);
                        onNativeAdViewInflated(adRequest);
                    } else {
                        onNativeAdPrepared(adRequest, adResponse);
                    }
                } else {
                    unregisterAdContainer(adRequest);
                }
            }
        };
        ThreadManagerAdapter.executeOnUiThread(facebookNativeAdViewInflateAction);
    }

    /**
     * 获取当前广告位的可点击区域
     *
     * @param adRequest
     * @return
     */
    public List<NativeAdViewComponent> getClickableComponents(AdRequest adRequest) {
        // The result is never empty: any failure or empty selection falls back to CTA plus cover.
        List<NativeAdViewComponent> clickableComponentList = new ArrayList<>();
        try {
            String adUnit = mAdEngine.getAdUnitByPos(adRequest.adpos);

            // With no ad unit for the position there is nothing to look up, so the CTA and cover
            // defaults are used.
            if (TextUtils.isEmpty(adUnit)) {
                clickableComponentList.add(NativeAdViewComponent.CTA_VIEW);
                clickableComponentList.add(NativeAdViewComponent.COVER_VIEW);
                return clickableComponentList;
            }

            String clickPoss = "";
            int clickAbleComponents = 0;
            try {
                JSONObject adMobBannerClickPoints = new JSONObject(clickPoss);
                if (adMobBannerClickPoints.has(adUnit)) {
                    JSONObject adMobBannerClickPoint = adMobBannerClickPoints.getJSONObject(adUnit);
                    clickAbleComponents = parseClickAbleComponentsValue(adMobBannerClickPoint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each bit of the value enables one component: 0x01 CTA, 0x02 description, 0x04 title,
            // 0x08 icon and 0x10 cover. For example 5 = 0x01 | 0x04 gives CTA and title, and 0
            // enables none.
            if ((clickAbleComponents & 0x01) == 1) {
                clickableComponentList.add(NativeAdViewComponent.CTA_VIEW);
            }
            if ((clickAbleComponents & 0x02) == 2) {
                clickableComponentList.add(NativeAdViewComponent.DESCRIPTION_VIEW);
            }
            if ((clickAbleComponents & 0x04) == 4) {
                clickableComponentList.add(NativeAdViewComponent.TITLE_VIEW);
            }
            if ((clickAbleComponents & 0x08) == 8) {
                clickableComponentList.add(NativeAdViewComponent.ICON_VIEW);
            }
            if ((clickAbleComponents & 0x10) == 0x10) {
                clickableComponentList.add(NativeAdViewComponent.COVER_VIEW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Catches a value of 0 as well as any exception path, so registration always has at least
        // CTA and cover.
        if (clickableComponentList.size() == 0) {
            clickableComponentList.add(NativeAdViewComponent.CTA_VIEW);
            clickableComponentList.add(NativeAdViewComponent.COVER_VIEW);
        }
        return clickableComponentList;
    }

    /**
     * adunit 中一个spot对应的字符串
     * 格式："spot":{
     * "area": [2, 3]
     * "random": [30,70]
     * }
     *
     * @param clickAbleComponentsObject
     * @return 选取的可点击区域值
     */
    public int parseClickAbleComponentsValue(JSONObject clickAbleComponentsObject) {

        int selectValue = 0;

        try {

            // isNull is true both for a missing "random" key and for a JSON null, and either case
            // takes the first area value.
            if (clickAbleComponentsObject.isNull("random")) {
                //直接拿到area值的首选
                JSONArray clickAreaArray = clickAbleComponentsObject.getJSONArray("area");
                int[] areaIntArray = new int[clickAreaArray.length()];
                for (int i = 0; i < clickAreaArray.length(); i++) {
                    areaIntArray[i] = clickAreaArray.getInt(i);
                }
                // An empty "area" array throws here; the catch below turns that into 0.
                selectValue = areaIntArray[0];
            } else {
                //根据random取值的权重选取area
                JSONArray clickAreaArray = clickAbleComponentsObject.getJSONArray("area");
                JSONArray clickRandomArray = clickAbleComponentsObject.getJSONArray("random");

                int[] areas = new int[clickAreaArray.length()];
                int[] randomValues = new int[clickRandomArray.length()];

                //拿到配置的area和random值
                for (int i = 0; i < clickAreaArray.length(); i++) {
                    areas[i] = clickAreaArray.getInt(i);
                }
                for (int i = 0; i < clickRandomArray.length(); i++) {
                    randomValues[i] = clickRandomArray.getInt(i);
                }

                // When the two arrays differ in length the weights are ignored and 0 is returned.
                if (randomValues.length == areas.length) {
                    //生成1-100的随机数
                    int randomValue = new Random().nextInt(100) + 1;
                    LoggerAdapter.d("ad_click_area", "ad random value:" + randomValue);
                    //加权计算出选取的area值
                    int randomWeight = 0;
                    // Weights are summed until they reach the draw. With area [2, 3] and random
                    // [30, 70], a draw of 1..30 returns 2 and 31..100 returns 3. If the weights
                    // add up to less than the draw, the loop ends and 0 is returned.
                    for (int i = 0; i < randomValues.length; i++) {
                        randomWeight += randomValues[i];
                        if (randomWeight >= randomValue) {
                            return areas[i];
                        }
                    }
                }

            }

        } catch (Exception e) {
            // A missing "area" array or a non-integer entry ends here with 0.
            e.printStackTrace();
            return 0;
        }

        return selectValue;
    }

    /**
     * 炸图自渲染广告
     *
     * @param adContainer
     * @param campaign
     * @param adClickAction
     */
    protected void inflateAndRegisterCustomAd(final AdRequest adRequest, final ViewGroup adContainer,
                                              final WrappedCampaign campaign,
                                              final Runnable adClickAction,
                                              final Runnable adRegisterAction) {
        // The image must load before anything is inflated; a null bitmap means no view, no click
        // handler and no registered action.
        if (mImageFetcher == null) {
            mImageFetcher = new PreviewImageAdapter();
        }
        // Unlike the engine paths, this one neither registers the view with the engine nor sets
        // mAdRequestResultMap.
        mImageFetcher.loadBitmap(campaign.getImageUrl(), new PreviewImageAdapter.SimpleImageFetcherListener() {
            @Override
            public void onBitmapLoadDone(final String url, final Bitmap loadedImage) {
                // 图片不存在的话就不inflate view了
                if (loadedImage != null) {
                    final Runnable nativeAdViewInflateAction = new Runnable() {
                        @Override
                        public void run() {
                            // Uses the container passed in, and only while the request is still
                            // waiting: one cleared or dismissed meanwhile shows nothing.
                            if (adContainer != null && isNativeAdWaiting(adRequest)) {
                                NativeAdView nativeAdView = createNativeAdView(adRequest);
                                nativeAdView.inflateNativeAdView(adContainer, campaign, loadedImage, NativeAdPresenter.this);
                                // Clicks are handled by this listener on the content view, not by
                                // the engine.
                                nativeAdView.getNativeAdContentView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (adClickAction != null) {
                                            adClickAction.run();
                                        }
                                    }
                                });
                                mAdRequestNativeAdViewMap.put(adRequest, nativeAdView);
                                if (adRegisterAction != null) {
                                    adRegisterAction.run();
                                }
                            }
                        }
                    };
                    ThreadManagerAdapter.executeOnUiThread(nativeAdViewInflateAction);
                }
            }
        });
    }

    public void showDefaultNativeAd(AdRequest adRequest, ViewGroup adContainer) {
        showDefaultPromotionAd(adRequest, adContainer);
    }

    /**
     * 展示我们自己的推广位广告
     *
     * @param adContainer
     */
    protected void showDefaultPromotionAd(final AdRequest adRequest, final ViewGroup adContainer) {
        // Subclasses may return null, in which case nothing is shown and no callback fires.
        final WrappedCampaign campaign = createDefaultCampaignWhenFillFailed();
        if (campaign != null) {
            final Runnable adClickAction = new Runnable() {
                @Override
                public void run() {
                    Context context = ContextAdapter.getAppContext();
                    String linkType = campaign.mLinkType;
                    String gpLink = campaign.mGpLink;
                    String linkUrl = campaign.mLinkUrl;
                    // The helper is given the campaign's link type and links and follows them with
                    // the application context.
                    LeoPromotionAdHelper.handlePromotionAdClick(context, linkType, gpLink, linkUrl);

                    // A subclass returning true from handleDefaultNativeAdClick has handled the
                    // click itself and suppresses the callback notification.
                    if (!handleDefaultNativeAdClick(adRequest, campaign)) {
                        onDefaultAdClicked(adRequest);
                    }
                }
            };
            final Runnable adRegisterAction = new Runnable() {
                @Override
                public void run() {
                    onDefaultAdShowed(adRequest);
                }
            };
            inflateAndRegisterCustomAd(adRequest, adContainer, campaign, adClickAction, adRegisterAction);
        }
    }


    /**
     * 展示普通类型的广告，可以是自渲染类型的广告，可以是智选推的广告
     *
     * @param adRequest
     * @param adResponse
     */
    protected void showNativeAd(final AdRequest adRequest, final AdResponse adResponse) {
        // With cover loading on, inflation waits for the image and is skipped if the image is
        // null. With it off, the view is inflated at once with a null bitmap.
        if (needLoadCover()) {
            if (mImageFetcher == null) {
                mImageFetcher = new PreviewImageAdapter();
            }
            WrappedCampaign campaign = adResponse.wrappedCampaign;
            mImageFetcher.loadBitmap(campaign.getImageUrl(), new PreviewImageAdapter.SimpleImageFetcherListener() {
                @Override
                public void onBitmapLoadDone(final String url, final Bitmap loadedImage) {
                    // 图片不存在的话就不inflate view了
                    if (loadedImage != null) {
                        // The image callback is not assumed to run on the UI thread, so inflation
                        // is posted there.
                        final Runnable nativeAdViewInflateAction = new Runnable() {
                            @Override
                            public void run() {
                                inflateNativeAdView(adRequest, adResponse, loadedImage);
                            }
                        };
                        ThreadManagerAdapter.executeOnUiThread(nativeAdViewInflateAction);
                    }
                }
            });
        } else {
            // Inflates without an image, for subclasses that turn needLoadCover off.
            final Runnable nativeAdViewInflateAction = new Runnable() {
                @Override
                public void run() {
                    inflateNativeAdView(adRequest, adResponse, null);
                }
            };
            ThreadManagerAdapter.executeOnUiThread(nativeAdViewInflateAction);
        }
    }

    /**
     * The banner already carries its own view, so nothing is created through createNativeAdView
     * and nothing is put in mAdRequestNativeAdViewMap.
     */
    private void showBannerAd(final AdRequest adRequest, final AdResponse adResponse) {
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isNativeAdWaiting(adRequest)) {
                    mAdRequestResultMap.put(adRequest, true);
                    ViewGroup adContainer = mAdRequestContainerMap.get(adRequest);
                    if (adContainer != null) {
                        View adView = adResponse.maxCampaign.getBannerView();
                        if (adView != null) {
                            // The view is detached from any earlier parent first, because Android
                            // throws when a view that already has a parent is added to another.
                            ViewGroup preAdContainer = ((ViewGroup) adView.getParent());
                            if (preAdContainer != null) {
                                preAdContainer.removeView(adView);
                            }
                            adContainer.addView(adResponse.maxCampaign.mAdView.get());
                            bannerRegisterView(adContainer, adRequest, adResponse);
                            onNativeAdViewInflated(adRequest);
                        }
                    } else {
                        onNativeAdPrepared(adRequest, adResponse);
                    }
                } else {
                    unregisterAdContainer(adRequest);
                }
            }
        });
    }

    /**
     * The container is registered with the engine, rather than a content view as in the other
     * paths.
     */
    private void bannerRegisterView(View view, AdRequest adRequest, AdResponse adResponse) {
        mAdEngine.registerView(view, adRequest, adResponse);
    }

    /**
     * 加载nativeAdView，添加到父容器中
     *
     * @param adRequest
     * @param adResponse
     * @param loadedImage
     */
    private void inflateNativeAdView(AdRequest adRequest, AdResponse adResponse, Bitmap loadedImage) {
        // Shared tail of the custom path; the flow and the order of caching and the waiting check
        // match the AdMob path.
        cacheNativeAdIfNeeded(adRequest, adResponse);
        if (isNativeAdWaiting(adRequest)) {
            mAdRequestResultMap.put(adRequest, true);
            ViewGroup adContainer = mAdRequestContainerMap.get(adRequest);
            if (adContainer != null) {
                NativeAdView nativeAdView = createNativeAdView(adRequest);
                nativeAdView.inflateNativeAdView(adContainer, adResponse.wrappedCampaign, loadedImage, NativeAdPresenter.this);
                mAdEngine.registerView(nativeAdView.getNativeAdContentView(), adRequest, adResponse);
                mAdRequestNativeAdViewMap.put(adRequest, nativeAdView);
                onNativeAdViewInflated(adRequest);
            } else {
                onNativeAdPrepared(adRequest, adResponse);
            }
        } else {
            unregisterAdContainer(adRequest);
        }
    }

    /**
     * 缓存数据
     *
     * @param adRequest
     * @param adResponse
     */
    private void cacheNativeAdIfNeeded(AdRequest adRequest, AdResponse adResponse) {
        try {
            // The cache lookup runs before getNeedCache is checked, but an entry is only written
            // when caching is on.
            String adCacheKey = getAdCacheKey(adRequest);
            AdDataModel adDataModel = AdCacheManager.instance().get(adCacheKey);
            boolean adDataModelExist = adDataModel != null;
            // An existing entry for the position is never overwritten, so the first response
            // cached for a position stays until the cache drops it.
            if (getNeedCache()) {
                // 判断缓存中是否存在对应的adRequest，存在的话就不更新，不存在的话就缓存
                if (!adDataModelExist) {
                    // 缓存
                    AdDataModel adDataModelNew = new AdDataModel(adRequest, adResponse);
                    AdCacheManager.instance().put(adCacheKey, getValidityTime(), getAvailableTimes(), adDataModelNew, afterClickDisabled());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear scan by equals; returns null for a view that was never recorded or whose request was
     * already cleared.
     */
    private AdRequest findAdRequestByNativeAdView(NativeAdView nativeAdView) {
        for (Map.Entry<AdRequest, NativeAdView> entry : mAdRequestNativeAdViewMap.entrySet()) {
            if (nativeAdView.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Close clicks go through the view-based path below, which finds the request for the view and
     * then clears it.
     */
    @Override
    public void onCloseButtonClick(NativeAdView nativeAdView) {
        handleNativeAdCloseEvent(nativeAdView);
    }

    @Override
    public void onRemoveButtonClick(NativeAdView nativeAdView) {
        if (mCallback != null) {
            mCallback.onNativeAdRemoveClick();
        }
    }

    /**
     * A view with no known request is still cleared, and the callback is told with a null request.
     */
    private void handleNativeAdCloseEvent(NativeAdView nativeAdView) {
        AdRequest adRequest = findAdRequestByNativeAdView(nativeAdView);
        // The callback must be told before clearNativeAd, because clearNativeAd sets mCallback to
        // null.
        if (mCallback != null) {
            mCallback.onNativeAdClosed(adRequest);
        }
        if (adRequest != null) {
            onNativeAdClosed(adRequest);
            nativeAdView.clear();
        } else {
            nativeAdView.clear();
        }
        // Also reached with a null request, which then only drops the callback.
        clearNativeAd(adRequest);
    }

    /**
     * Closes by request instead of by view; the callback is notified first, for the same reason as
     * in the view-based path.
     */
    public void handleNativeAdCloseEvent(AdRequest adRequest) {
        if (mCallback != null) {
            mCallback.onNativeAdClosed(adRequest);
        }
        clearNativeAd(adRequest);
        NativeAdView nativeAdView = mAdRequestNativeAdViewMap.get(adRequest);
        onNativeAdClosed(adRequest);
        if (nativeAdView != null) {
            nativeAdView.clear();
        }
    }

    /**
     * Returns true only on success, which is what makes the listener remember the pair for later
     * click handling.
     */
    private boolean handleNativeAdLoaded(AdRequest adRequest, AdResponse adResponse) {
        boolean canBeCached = false;
        WrappedCampaign wrappedCampaign = adResponse.wrappedCampaign;
        // Success needs both code 0 and a wrapped campaign; anything else takes the failure
        // branch.
        if (adResponse.code == 0 && wrappedCampaign != null) {
            onNativeAdLoadSucceed(adRequest, adResponse);
            showNativeAdDependOnSource(adRequest, adResponse);
            mAdRequestResponseMap.put(adRequest, adResponse);
            canBeCached = true;
        } else {
            LoggerAdapter.d("native ad", "load native ad failed");
            // The default-ad branch keeps the request in mAdRequestList, which the custom
            // inflation path requires before it shows anything.
            if (needShowDefaultAdWhenFillFailed()) {
                ViewGroup adContainer = mAdRequestContainerMap.get(adRequest);
                if (adContainer != null) {
                    showDefaultNativeAd(adRequest, adContainer);
                } else {
                    onDefaultNativeAdPrepared(adRequest);
                }
            } else {
                // Without a fallback, the response is released and the request is dropped from the
                // list before failure is reported, so late showing callbacks detach instead of
                // inflating.
                mAdEngine.release(adRequest, adResponse);
                mAdRequestList.remove(adRequest);
                onNativeAdLoadFailed(adRequest, adResponse.msg);
            }
        }
        return canBeCached;
    }

    /**
     * Order: subclass hook, then the callback, then optional clearing (which drops the callback),
     * and finally the cache is told about the click in every case.
     */
    private void handleNativeAdClickEvent(AdRequest adRequest, AdResponse adResponse) {
        // Both are null when the listener never saw a successful load, so such clicks are ignored.
        if (adRequest == null || adResponse == null) {
            return;
        }

        onNativeAdClick(adRequest, adResponse);

        if (mCallback != null) {
            mCallback.onNativeAdClicked(adRequest, adResponse);
        }
        // onNativeAdClosed runs before clearNativeAd, while the request's maps are still
        // populated.
        if (adShouldClearAfterClick()) {
            onNativeAdClosed(adRequest);
            clearNativeAd(adRequest);
        }
        // 通知缓存该广告被点击
        String adCacheKey = getAdCacheKey(adRequest);
        AdCacheManager.instance().handleNativeAdClickEvent(adCacheKey);
    }

    /**
     * 由子类自己实现
     *
     * @param adRequest
     * @param campaign
     * @return
     */
    protected boolean handleDefaultNativeAdClick(AdRequest adRequest, WrappedCampaign campaign) {
        // Returning true marks the default ad's click as handled and stops onDefaultAdClicked from
        // running.
        return false;
    }

    /**
     * mCallback is read when the posted task runs, so a callback cleared in the meantime receives
     * nothing.
     */
    protected void onNativeAdPrepared(final AdRequest adRequest, final AdResponse adResponse) {
        ThreadManagerAdapter.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoggerAdapter.d("native ad", "onNativeAdPrepared, callback ref=" + mCallback);
                if (mCallback != null) {
                    mCallback.onNativeAdPrepared(adRequest, adResponse);
                }
            }
        });
    }

    protected void onDefaultNativeAdPrepared(final AdRequest adRequest) {
        ThreadManagerAdapter.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onDefaultNativeAdPrepared(adRequest);
                }
            }
        });
    }

    /**
     * Hook called before the successful response is shown and stored; empty by default.
     */
    protected void onNativeAdLoadSucceed(AdRequest adRequest, AdResponse adResponse) {

    }

    protected void onNativeAdLoadFailed(AdRequest adRequest, String msg) {
        if (mCallback != null) {
            mCallback.onNativeAdLoadFailed(adRequest);
        }
    }

    protected abstract void onNativeAdShowed(AdRequest adRequest);

    /**
     * Adds one show for the position in the cache without any callbacks, unlike
     * onNativeAdViewInflated.
     */
    public void recordAdUsedTimes(AdRequest adRequest) {
        if (adRequest != null) {
            String adCacheKey = getAdCacheKey(adRequest);
            AdCacheManager.instance().handleNativeAdShowEvent(adCacheKey);
        }
    }

    /**
     * Called after a view is inflated and registered: subclass hook, then the cache show count,
     * then the callback with the request's container.
     */
    private void onNativeAdViewInflated(AdRequest adRequest) {
        // 通知展示完毕
        onNativeAdShowed(adRequest);
        String adCacheKey = getAdCacheKey(adRequest);
        AdCacheManager.instance().handleNativeAdShowEvent(adCacheKey);
        if (mCallback != null) {
            ViewGroup adContainer = mAdRequestContainerMap.get(adRequest);
            mCallback.onNativeAdShowed(adRequest, adContainer);
        }
    }

    public boolean isNativeAdValid(AdRequest adRequest) {
        return true;
    }

    /**
     * With caching on, a missing cache entry means not prepared; a lookup exception is only logged
     * and the check goes on.
     */
    public boolean isNativeAdPrepared(AdRequest adRequest) {
        boolean result = false;
        if (getNeedCache()) {
            // 没有缓存，返回准备好的false
            try {
                String adCacheKey = getAdCacheKey(adRequest);
                AdDataModel adDataModel = AdCacheManager.instance().get(adCacheKey);
                if (adDataModel == null) return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null request, a request without a loader, or a valid loader all fall through to the
        // result map; an invalid loader always yields false.
        if (adRequest == null || adRequest.loader == null || adRequest.loader.isValid()) {
            Boolean resultState = mAdRequestResultMap.get(adRequest);
            LoggerAdapter.d("native ad", "ad cache result=" + resultState);
            if (resultState != null && resultState) {
                result = true;
            }
        }
        return result;
    }

    public boolean isNativeAdRequesting(AdRequest adRequest) {
        return mAdRequestList.contains(adRequest);
    }

    /**
     * Counts a container as showing when it has any child, whether or not that child is the ad.
     */
    public boolean isNativeAdShowing(AdRequest adRequest) {
        ViewGroup adContainer = mAdRequestContainerMap.get(adRequest);
        return adContainer != null && adContainer.getChildCount() > 0;
    }

    /**
     * 更新最后一次展示广告的时间
     */
    public void recordLatestShowingTime() {

    }


    /**
     * Runs on the main looper after delayMs: the pending action first, then clearNativeAd, which
     * also drops the callback.
     */
    public void scheduleAutoDismiss(final AdRequest adRequest, final Runnable pendingUIAction, long delayMs) {
        Runnable dismissAction = createDismissAction(adRequest, pendingUIAction);
        mUITaskHandler.postDelayed(dismissAction, delayMs);
    }

    private Runnable createDismissAction(final AdRequest adRequest, final Runnable pendingAction) {
        return new Runnable() {

            @Override
            public void run() {
                if (pendingAction != null) {
                    pendingAction.run();
                }
                // Runs after the pending action, so that action can still use the request's views
                // and callback.
                clearNativeAd(adRequest);
            }
        };
    }

    /**
     * 返回true 则加载广告图片；
     * 返回false 则不加载，跳过图片加载的步骤
     *
     * @return
     */
    public boolean needLoadCover() {
        return true;
    }

    /**
     * 判断当前的广告位是否展示广告
     *
     * @return
     */
    public boolean isNativeAdEnable() {

        // Both network availability and a non-zero engine source are needed; no network means
        // false whatever the source is.
        boolean isSDKEnable = DeviceUtil.isNetworkAvailable(ContextAdapter.getAppContext());
        if (isSDKEnable) {
            int sdkSource = getAdEngineSource();
            return sdkSource != 0;
        }
        return false;
    }


    /**
     * 是否当自渲染、智选推、admob 广告全部都失败的时候，展示默认的推广位广告
     *
     * @return
     */
    protected boolean needShowDefaultAdWhenFillFailed() {
        // True by default, so failed loads fall back to the promotion ad unless a subclass turns
        // this off.
        return true;
    }

    /**
     * 如果 自渲染、智选推、admob 全部都失败了，默认走推广位广告，如果有个性化需求，请重写这个方法
     *
     * @return
     */
    protected WrappedCampaign createDefaultCampaignWhenFillFailed() {
        // Subclasses may return null to show nothing on failure.
        return WrappedCampaign.createDefaultAdCampaign();
    }

    protected void onDefaultAdShowed(AdRequest adRequest) {
    }

    /**
     * Default ads have no engine response, so the callback gets null for it.
     */
    protected void onDefaultAdClicked(AdRequest adRequest) {
        if (mCallback != null) {
            mCallback.onNativeAdClicked(adRequest, null);
        }
    }

    /**
     * 广告点击之后是否清除当前的buffer
     *
     * @return
     */
    protected abstract boolean adShouldClearAfterClick();

    /**
     * 广告点击的时候会触发
     */
    protected abstract void onNativeAdClick(AdRequest adRequest, AdResponse adResponse);

    /**
     * 广告以某种方式被关闭的时候会触发
     */
    protected abstract void onNativeAdClosed(AdRequest adRequest);

    /**
     * Handed to the engine for each request; it forwards loads and clicks to its presenter and
     * keeps the last successful request and response for click reporting.
     */
    public static class BaseNativeAdListener implements AdEngine.AdLoadListener {
        private AdRequest mAdRequest;
        private AdResponse mAdResponse;

        /**
         * Weak, so the engine holding this listener does not keep the presenter alive; callbacks
         * after the presenter is collected are dropped.
         */
        private WeakReference<NativeAdPresenter> mPresenterRef;

        /**
         * Must be called before the engine delivers any callback, because both callbacks
         * dereference mPresenterRef without a null check.
         */
        public void setNativeAdPresenter(NativeAdPresenter presenter) {
            mPresenterRef = new WeakReference<NativeAdPresenter>(presenter);
        }


        @Override
        public void onAdLoaded(AdRequest adRequest, AdResponse adResponse) {
            // A null presenter means it was garbage-collected, and the load result is ignored.
            NativeAdPresenter presenter = mPresenterRef.get();
            if (presenter != null) {
                // Only a successful load overwrites the stored pair, so a later failed load keeps
                // the earlier one for clicks.
                if (presenter.handleNativeAdLoaded(adRequest, adResponse)) {
                    mAdRequest = adRequest;
                    mAdResponse = adResponse;
                }
            }
        }

        /**
         * The campaign and unit id arguments are not used; the click is reported with the stored
         * request and response.
         */
        @Override
        public void onAdClick(WrappedCampaign campaign, String unitId) {
            NativeAdPresenter presenter = mPresenterRef.get();
            if (presenter != null) {
                LoggerAdapter.d("native ad", "native ad click");
                // Before any successful load both stored values are null, and
                // handleNativeAdClickEvent then returns without doing anything.
                presenter.handleNativeAdClickEvent(mAdRequest, mAdResponse);
            }
        }
    }
}

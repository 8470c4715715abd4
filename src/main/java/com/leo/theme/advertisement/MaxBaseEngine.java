/*
 * Base for engines backed by LeoAdPlatform. It starts the platform SDK and registers a cache-ad
 * listener, and uses the static sHasInit flag so that start is not repeated after it succeeds.
 * Both init() and upateAdAppKey trigger the start if it has not yet succeeded, so an app key can
 * be set before any engine is created. init() also maps POS_HOME_PAGE to the "home_page" unit in
 * the inherited mPosToUnitMap, which getAdUnitByPos then reads.
 */
package com.leo.theme.advertisement;

import android.content.Context;
import android.util.Log;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.cache.LeoCacheAdProcessListener;
import com.leo.theme.advertisement.adapters.ContextAdapter;
import com.leo.theme.advertisement.adapters.LoggerAdapter;

public abstract class MaxBaseEngine extends AdEngine {

  private static final String AD_HOME_PAGE = "home_page";
  /**
   * Becomes true only after start and listener registration both return normally. If either
   * throws, it stays false, and the next init() or upateAdAppKey call tries again.
   */
  private static boolean sHasInit = false;


  /**
   * Any exception is logged and swallowed, so callers cannot tell from a return value whether
   * start succeeded.
   */
  private static void initMaxSdk() {
    //初始化
    try {
      Context context = ContextAdapter.getAppContext();
      LeoAdPlatform.getInstance()
          .start(context, false);

      LeoAdPlatform.getInstance().setCacheAdProcessListener(sCacheAdProcessListener);

      sHasInit = true;
    } catch (Exception e) {
      LoggerAdapter.e("native ad", "error when init max sdk:" + e.getMessage());
    }
  }

  /**
   * Starts the platform, but it neither registers the cache listener nor sets sHasInit. A later
   * init() or upateAdAppKey therefore starts the platform again.
   */
  public static void initForTestYeahmobi() {
    //初始化
    try {
      Context context = ContextAdapter.getAppContext();
      LeoAdPlatform.getInstance()
          .start(context, false);
      Log.e("native ad", "init yb sdk");

    } catch (Exception e) {
      LoggerAdapter.e("native ad", "error when init yeahmobi sdk:" + e.getMessage());
    }
  }


  public static void upateAdAppKey(String appKey) {
    if (!sHasInit) {
      initMaxSdk();
    }

    // Runs even if initMaxSdk has just failed.
    LeoAdPlatform.getInstance().updateAppKey(appKey);
  }

  /**
   * Static fields initialize in order when the class loads, before any method here can run, so
   * initMaxSdk sees this listener as non-null despite its later position. Every callback is empty,
   * so cache events are received and ignored.
   */
  private static LeoCacheAdProcessListener sCacheAdProcessListener = new LeoCacheAdProcessListener() {
    @Override
    public void onCacheAdLoadStart(String adSource) {
    }

    @Override
    public void onCacheAdLoadSuccess(String adSource) {
    }

    @Override
    public void onCacheAdLoadFailed(String adSource) {
    }

    @Override
    public void onCacheAdFilled(String leoAdId, String sspAdId) {
    }

    @Override
    public void onCacheAdFillFailed(int reason) {
    }

    @Override
    public void onCacheAdImpl(String leoAdId, String sspAdId) {
    }

    @Override
    public void onCacheAdClick(String leoAdId, String sspAdId) {
    }
  };

  @Override
  public void init() {
    if (!sHasInit) {
      initMaxSdk();
    }

    // Runs on every init(), even when SDK start failed, and writes the same key each time.
    mPosToUnitMap.put(POS_HOME_PAGE, AD_HOME_PAGE);
  }

  @Override
  public String getAdUnitByPos(int pos) {
    // Only POS_HOME_PAGE is mapped by this class, so other positions resolve only to whatever a
    // subclass has put into the map.
    return mPosToUnitMap.get(pos);
  }
}

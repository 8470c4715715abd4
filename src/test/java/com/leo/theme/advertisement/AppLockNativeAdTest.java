package com.leo.theme.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.leo.platformlib.business.cache.AdConfigCache;
import com.leo.platformlib.business.config.AdConfigLoader;
import com.leo.theme.advertisement.adapters.PreviewImageAdapter;
import com.leo.theme.advertisement.homepage.AppLockNativeAdPresenter;
import com.leo.theme.advertisement.presenter.NativeAdPresenter;
import com.leo.theme.advertisement.presenter.NativeAdPresenterCallback;
import com.leo.theme.basketball.R;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The home page ad as a screen uses it: AppLockNativeAdPresenter over the platform and the
 * stand-in networks, with the slot's sources fed through the platform's stored config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockNativeAdTest {

  /**
   * Callback method names in arrival order. JUnit builds a new instance for each test, so the list
   * starts empty in each one; the first test also clears it for every kind.
   */
  private final List<String> events = new ArrayList<>();
  private Application app;
  private FrameLayout container;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    EngineFactory.getEngine(1);
    // Ads stay cached between loads (see the first test), so clearing here keeps one test's ad
    // from being handed to the next.
    AdCacheManager.instance().clearAllCache();
    container = new FrameLayout(app);
  }

  /** Each source is "name:placement id". */
  private void config(String... sources) {
    // For config("admob:unit-x") the providers text is
    // {"name":"admob","appkey":"unit-x","access":"a","max_wait":5000,"rate":1}. Several sources
    // are joined by commas in the order given.
    StringBuilder providers = new StringBuilder();
    for (String source : sources) {
      // A source without a colon makes s[1] throw ArrayIndexOutOfBoundsException, and parts after
      // a second colon are dropped.
      String[] s = source.split(":");
      providers.append(providers.length() == 0 ? "" : ",").append("{\"name\":\"").append(s[0])
          .append("\",\"appkey\":\"").append(s[1]).append("\",\"access\":\"a\",\"max_wait\":5000,\"rate\":1}");
    }
    // The whole providers list is written each time, so a call replaces the slot's sources rather
    // than adding to them. It is saved first and then reloaded at the next line.
    AdConfigCache.saveConfigJson("{\"providers\":[{\"slot\":\"home_page\",\"group\":\"home\",\"provider\":["
        + providers + "]}]}");
    AdConfigLoader.getInstance(app).loadCachedConfig();
  }

  private AppLockNativeAdPresenter presenter() {
    AppLockNativeAdPresenter presenter = new AppLockNativeAdPresenter();
    presenter.setNativeAdPresenterCallback((NativeAdPresenterCallback) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[]{NativeAdPresenterCallback.class},
        (proxy, method, args) -> {
          // Object's own methods, such as toString, also reach this handler, and they are kept out
          // of events.
          if (method.getDeclaringClass() == NativeAdPresenterCallback.class) {
            events.add(method.getName());
          }
          return null;
        }));
    return presenter;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Image loading finishes on Universal Image Loader's threads, behind earlier tests' icon downloads. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // At most 1500 rounds of 20 ms, about 30 seconds. On timeout it returns quietly and the
    // assertion that follows fails instead.
    for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
      idle();
      Thread.sleep(20);
    }
  }

  private String title(ViewGroup group) {
    // Throws if the view has no TextView with id ad_title, which is why the banner kinds skip this
    // check.
    return ((TextView) group.findViewById(R.id.ad_title)).getText().toString();
  }

  @Test
  public void loadNativeAdShowsEachKindAndReusesTheCachedAdWhileValid() {
    // Each row pairs a source with the exact class expected as the container's first child.
    Object[][] kinds = {{"admob:unit-app", NativeAppInstallAdView.class},
        {"admob:unit-content", NativeContentAdView.class}, {"facebook:fb-native", NativeAdLayout.class},
        {"admob_banner:unit-banner", com.google.android.gms.ads.AdView.class},
        {"facebook_banner:fb-banner", com.facebook.ads.AdView.class}};
    for (Object[] kind : kinds) {
      // An empty cache, a fresh container and no events mean the previous kind's ad or callbacks
      // cannot satisfy this round.
      AdCacheManager.instance().clearAllCache();
      config((String) kind[0]);
      container = new FrameLayout(app);
      events.clear();
      presenter().loadNativeAd(container);
      idle();
      // Compared with equals, so a subclass of the expected view would fail.
      assertEquals(kind[0].toString(), kind[1], container.getChildAt(0).getClass());
      assertTrue(events.contains("onNativeAdShowed"));
      if (!kind[0].toString().contains("banner")) {
        assertTrue(title(container).endsWith(kind[0].toString().split(":")[1]));
      }
    }
    // The content ad stays cached for its position until its loader has had three impressions.
    AdCacheManager.instance().clearAllCache();
    config("admob:unit-content");
    // This first load shows the ad, and the two loads below return the same request, making three
    // showings in all. The fourth load then gets a new request.
    AdRequest first = presenter().loadNativeAd(container);
    idle();
    for (int i = 0; i < 2; i++) {
      FrameLayout next = new FrameLayout(app);
      assertSame(first, presenter().loadNativeAd(next));
      idle();
      assertTrue(next.getChildAt(0) instanceof NativeContentAdView);
    }
    assertFalse(first.loader.isValid());
    assertNotSame(first, presenter().loadNativeAd(new FrameLayout(app)));
  }

  @Test
  public void preloadedAdIsPreparedThenShown() {
    config("admob:unit-pre");
    AppLockNativeAdPresenter presenter = presenter();
    AdRequest request = presenter.preLoadNativeAd();
    assertFalse(presenter.isNativeAdPrepared(request));
    idle();
    // Exactly one event: a preloaded ad is prepared, but it is not shown until showNativeAd.
    assertEquals(List.of("onNativeAdPrepared"), events);
    assertTrue(presenter.isNativeAdPrepared(request));
    presenter.showNativeAd(request, container);
    idle();
    assertTrue(container.getChildAt(0) instanceof NativeAppInstallAdView);
    assertTrue(events.contains("onNativeAdShowed"));
  }

  @Test
  public void whenEverySourceFailsTheDefaultPromotionShowsAndOpensItsStoreLink() throws Exception {
    config("facebook:fb-nofill", "admob:unit-nofill");
    // a request cleared while its default image loads shows nothing
    FrameLayout cleared = new FrameLayout(app);
    AppLockNativeAdPresenter first = presenter();
    List<PreviewImageAdapter.SimpleImageFetcherListener> loading = new ArrayList<>();
    // The image fetcher is swapped by reflection for one that only keeps the listener, so the test
    // decides when the default image arrives.
    Field fetcher = NativeAdPresenter.class.getDeclaredField("mImageFetcher");
    fetcher.setAccessible(true);
    fetcher.set(first, new PreviewImageAdapter() {
      @Override
      public void loadBitmap(String url, SimpleImageFetcherListener listener) {
        loading.add(listener);
      }
    });
    AdRequest request = first.loadNativeAd(cleared);
    idle();
    first.clearNativeAd(request);
    // Delivered after clearNativeAd, so it must add no view. It throws IndexOutOfBoundsException
    // if no image was requested.
    loading.get(0).onBitmapLoadDone("", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    idle();
    assertEquals(0, cleared.getChildCount());

    // This presenter keeps the real fetcher, whose result arrives off the main thread, hence
    // waitFor rather than idle.
    presenter().loadNativeAd(container);
    waitFor(() -> container.getChildCount() > 0);
    assertEquals(LeoPromotionAd.DEFAULT_PROMOTION_AD.title, title(container));
    container.getChildAt(0).performClick();
    // Null when no activity was started, so a click that opens nothing fails at the next line.
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals("market://details?id=com.leo.accelerate&referrer=utm_source%3Dam_shengji_01",
        intent.getDataString());
    assertEquals("com.android.vending", intent.getPackage());
  }

  @Test
  public void clickOnShownAdReachesCallbackAndDropsTheCacheEntry() throws Exception {
    config("admob:unit-click");
    presenter().loadNativeAd(container);
    idle();
    // The shown ad stays cached until it is clicked, and the click removes the entry.
    assertNotNull(AdCacheManager.instance().get("1001"));
    container.getChildAt(0).performClick();
    idle();
    assertTrue(events.contains("onNativeAdClicked"));
    assertNull(AdCacheManager.instance().get("1001"));
  }

  @Test
  public void removeAndCloseControlsReachTheCallback() {
    config("facebook:fb-close");
    AppLockNativeAdPresenter presenter = presenter();
    AdRequest request = presenter.loadNativeAd(container);
    idle();
    // Remove only reports; the ad's views stay, since ad_close is still found in the container
    // afterwards.
    container.findViewById(R.id.ad_remove).performClick();
    assertTrue(events.contains("onNativeAdRemoveClick"));
    container.findViewById(R.id.ad_close).performClick();
    assertTrue(events.contains("onNativeAdClosed"));
    assertEquals(0, container.getChildCount());
    assertFalse(presenter.isNativeAdRequesting(request));
  }

  @Test
  public void dismissUnregisterClearAllAndEnable() {
    config("admob:unit-life");
    AppLockNativeAdPresenter presenter = presenter();
    AdRequest request = presenter.loadNativeAd(container);
    idle();
    // Detaches the views but keeps the response.
    presenter.unregisterAdContainer(request);
    assertEquals(0, container.getChildCount());
    assertNotNull(presenter.getResponse(request));
    boolean[] ran = {false};
    presenter.scheduleAutoDismiss(request, () -> ran[0] = true, 5000);
    // idle skips delayed tasks, so the 5000 ms dismiss is still pending. idleFor then advances the
    // clock 5 seconds and runs it.
    idle();
    assertFalse(ran[0]);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertTrue(ran[0]);
    assertFalse(presenter.isNativeAdRequesting(request));
    assertNull(presenter.getResponse(request));

    // Cleared so this load makes a new request instead of returning a cached one.
    AdCacheManager.instance().clearAllCache();
    AdRequest shown = presenter.loadNativeAd(container);
    AdRequest preloaded = presenter.preLoadNativeAd();
    idle();
    presenter.clearAllNativeAd();
    assertFalse(presenter.isNativeAdRequesting(shown) || presenter.isNativeAdRequesting(preloaded));
    assertNull(presenter.getResponse(shown));

    assertTrue(presenter.isNativeAdEnable());
    // With no active network, isNativeAdEnable turns false.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    assertFalse(presenter.isNativeAdEnable());
  }

  @Test
  public void reportHelpersLogRequestFillFailImpressionAndClick() {
    // Sets the event id prefix on each request it creates, so logged ids read x_ followed by a
    // number. No callback is set here.
    AppLockNativeAdPresenter presenter = new AppLockNativeAdPresenter() {
      @Override
      protected AdRequest createAdRequest() {
        AdRequest request = super.createAdRequest();
        request.adEventIdPre = "x_";
        return request;
      }
    };
    config("admob:unit-log");
    presenter.loadNativeAd(container);
    idle();
    container.getChildAt(0).performClick();
    // Replaces the slot's sources, so the next load fails and logs fill failed.
    config("admob:unit-nofill-log");
    presenter.loadNativeAd(new FrameLayout(app));
    idle();
    List<String> lines = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native ad")) {
      lines.add(item.msg);
    }
    // Each expected line must be among the messages tagged "native ad". contains ignores their
    // order and any other lines.
    for (String line : new String[]{"request id=x_1", "fill id=x_2", "imp id=x_3", "click id=x_6",
        "fill failed id=x_4"}) {
      assertTrue(line, lines.contains("ad event " + line + ", des=AdEngine"));
    }
  }
}

/*
 * Robolectric tests that drive the ad platform end to end. Each test writes a JSON config through
 * AdConfigCache and reloads it. It then loads ads through MNativeAd, Ad or MInterstitialAd, runs
 * the main looper, and compares the joined event log kept by Rec against an expected string. setUp
 * restarts the platform singleton, empties its ad cache because that state outlives single tests,
 * and routes cache events into the same log. Request counters saved through SPHelper steer the
 * source ranking, so several tests seed them before loading. Every take() both reads and clears
 * the log, so where the take calls fall decides which events a later assertion sees.
 */
package com.leo.platformlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.leo.platformlib.business.cache.AdConfigCache;
import com.leo.platformlib.business.config.AdConfigLoader;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.cache.AdCacheManager;
import com.leo.platformlib.business.request.cache.CacheNativeAd;
import com.leo.platformlib.business.request.cache.LeoCacheAdProcessListener;
import com.leo.platformlib.business.request.engine.Ad;
import com.leo.platformlib.business.request.engine.BaseEngine;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.business.request.engine.LeoAdProcessListener;
import com.leo.platformlib.business.request.engine.LeoListener;
import com.leo.platformlib.business.request.engine.MNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdReporter;
import com.leo.platformlib.business.request.engine.NativeAdViewComponent;
import com.leo.platformlib.business.request.engine.OptimizedAdEngine;
import com.leo.platformlib.business.request.interstitial.InterstitialAdListener;
import com.leo.platformlib.business.request.interstitial.MInterstitialAd;
import com.leo.platformlib.business.request.preload.PreloadCacheManager;
import com.leo.platformlib.business.request.report.ReportParser;
import com.leo.platformlib.business.request.sourcing.AdRequestKeys;
import com.leo.platformlib.business.request.sourcing.OptimizedAdLoaderComparator;
import com.leo.platformlib.entity.AdConfig;
import com.leo.platformlib.entity.AdSourceConfig;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.entity.BannerAdType;
import com.leo.platformlib.preference.SPHelper;
import com.leo.platformlib.tools.ReflectionHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeoAdPlatformTest {
    private Context app;
    /**
     * One recorder serves as every listener, so native, interstitial and cache events interleave
     * in one log in the order they fire.
     */
    private final Rec rec = new Rec();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LeoAdPlatform.getInstance().start(app, true);
        // Runs any work that start posted on the main looper before the cache is inspected.
        idle();
        // ads cached by earlier tests (the singleton outlives them) are taken out
        AdCacheManager cache = AdCacheManager.getInstance();
        // Keeps asking for a valid cached ad and clearing it; the loop ends when getValidCacheAd
        // returns null.
        for (CacheNativeAd ad; (ad = cache.getValidCacheAd()) != null; ) {
            cache.clearCacheAd(ad);
        }
        // Set last, so cache events from this point on land in rec alongside the load events.
        LeoAdPlatform.getInstance().setCacheAdProcessListener(rec);
    }

    private static void idle() {
        // Runs every main-looper task that is already due, without advancing the clock; delayed
        // work such as a source's max_wait timeout needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one provider entry in single-quoted JSON. max_wait is 5000, which is why the timeout
     * test advances the clock by exactly 5000 ms. rate is the share the ranking compares with the
     * recorded request counts.
     */
    private static String src(String name, String id, double rate) {
        return "{'name':'" + name + "','appkey':'" + id + "','access':'all','max_wait':5000,'rate':" + rate + "}";
    }

    /** Slot {@code s} of group {@code g<s>}. */
    private static String slot(String s, boolean useCache, boolean preload, String... providers) {
        // The group is the slot name prefixed with g, so request counters for slot w live under
        // group gw, as the waterfall test seeds them.
        return "{'slot':'" + s + "','group':'g" + s + "','use_cache':" + useCache + ",'preload':" + preload
                + ",'provider':[" + String.join(",", providers) + "]}";
    }

    /** Stores the config and reloads it, as the platform does with its stored config. */
    private void config(int validMinutes, int fillTimes, int startHour, int endHour, String... slots) {
        // cache_valid_impl_times is fixed at 3, and the cache source is always admob with appkey
        // ca-cache, which is why a campaign served from the cache reads Headline of ca-cache.
        AdConfigCache.saveConfigJson("{'providers':[" + String.join(",", slots) + "],'settings':{"
                + "'cache_valid_minutes':" + validMinutes + ",'cache_valid_fill_times':" + fillTimes
                + ",'cache_valid_impl_times':3,"
                + "'cache_start_hour':" + startHour + ",'cache_end_hour':" + endHour + ",'cache_sources':["
                + "{'slot':'cache','group':'cache','provider':[" + src("admob", "ca-cache", 1) + "]}]}}");
        // Reads the saved JSON back, so the new config takes effect for the next load without
        // restarting the platform.
        AdConfigLoader.getInstance(app).loadCachedConfig();
    }

    private void config(String... slots) {
        // Defaults: cached ads live 60 minutes and may fill one slot once. The hour window 0 to 23
        // covers every hour, since the window test shows that both ends are included.
        config(60, 1, 0, 23, slots);
    }

    private MNativeAd load(String slot, AdTypeObject type) {
        // rec is passed as both the result listener and the process listener, so start and failed
        // steps appear ahead of the final loaded or fail event.
        MNativeAd ad = new MNativeAd(slot);
        ad.load(type, rec, rec);
        // Delivers the callbacks posted to the main looper before the caller asserts.
        idle();
        return ad;
    }

    @Test
    public void startLoadsShippedConfigClearsChangedGroupAndReloadsMissingSlot() {
        // The stored config puts home_page in group ghome_page with a single admob source.
        config(slot("home_page", false, false, src("admob", "ca-old", .5)));
        load("home_page", null);
        rec.take();
        // One load counts one admob request in ghome_page; this is the counter the restart must
        // clear.
        assertEquals(1, SPHelper.getInt(AdRequestKeys.requestTimesKey("ghome_page", "admob"), 0));
        // Seeds a sum for group home, the group the shipped config gives home_page, to check that
        // an unchanged group keeps its counts.
        SPHelper.save(AdRequestKeys.groupRequestSumKey("home"), 4);
        // After this start the config is the shipped one, in which home_page is no longer in
        // ghome_page, so both ghome_page counters read 0.
        LeoAdPlatform.getInstance().start(app, false);
        idle();
        assertEquals(0, SPHelper.getInt(AdRequestKeys.groupRequestSumKey("ghome_page"), 0));
        assertEquals(0, SPHelper.getInt(AdRequestKeys.requestTimesKey("ghome_page", "admob"), 0));
        LeoAdPlatform.getInstance().start(app, false);
        assertEquals(4, SPHelper.getInt(AdRequestKeys.groupRequestSumKey("home"), 0));
        assertEquals("cacheStart:admob,cacheLoaded:admob", rec.take()); // the second start finds a valid cached ad

        AdConfig config = LeoAdPlatform.getInstance().adConfig;
        assertEquals("home", config.getAdGroup("home_page"));
        assertTrue(config.isCacheAdEnabled("home_page"));
        assertEquals("[facebook, admob, admob_banner, facebook_banner]", sources(config.getAdSourceConfigs("home_page")));
        assertEquals("[admob, facebook]", sources(config.getAdSourceConfigs("interstitial")));
        assertEquals(60, config.getAdSettings().getCacheValidMinutes());
        assertEquals("[admob]", sources(config.getAdSettings().getCacheSourceGroups().get(0).getProviders()));

        // An empty AdConfig has no home_page slot, yet the load below still starts facebook and
        // delivers an ad for a placement id the test never configured.
        LeoAdPlatform.getInstance().adConfig = new AdConfig();
        load("home_page", null);
        assertEquals("start:facebook,loaded:Advertiser of 100000000000001_200000000000001", rec.take());
    }

    /**
     * Collects the adSource names in list order, so the assertions also check the order of the
     * sources.
     */
    private static String sources(List<AdSourceConfig> configs) {
        List<String> names = new ArrayList<>();
        for (AdSourceConfig c : configs) {
            names.add(c.adSource);
        }
        return names.toString();
    }

    @Test
    public void waterfallFollowsRankingHandsOverOnNoFillAndFailsWhenNoneLeft() {
        // Slot w lists admob first and a no-fill facebook source second; slot n has only a no-fill
        // admob source.
        config(slot("w", false, false, src("admob", "ca-w", .5), src("facebook", "fb-w-nofill", .4)),
                slot("n", false, false, src("admob", "ca-n-nofill", .5)));
        // facebook is below its share, admob above: facebook goes first
        SPHelper.save(AdRequestKeys.groupRequestSumKey("gw"), 10);
        // With a group sum of 10, admob has 8 requests against a 0.5 share, giving (0.5 - 0.8) /
        // 0.5 = -0.6. facebook has none against 0.4, giving (0.4 - 0) / 0.4 = 1.0.
        SPHelper.save(AdRequestKeys.requestTimesKey("gw", "admob"), 8);
        load("w", null);
        // facebook's no fill hands the request to admob, whose headline becomes the campaign's app
        // name.
        assertEquals("start:facebook,failed:facebook:No fill,start:admob,loaded:Headline of ca-w", rec.take());
        assertEquals("Body of ca-w", rec.campaigns.get(0).getDescription());
        load("n", null);
        // With no source left, the process failure errorCode=3 is followed by the final fail with
        // code -9999 and reason no ads.
        assertEquals("start:admob,failed:admob:errorCode=3,fail:-9999:no ads", rec.take());
    }

    @Test
    public void equalRateSourcesOfOneSlotTakeTurns() {
        config(slot("t", false, false, src("facebook", "fb-t", .5), src("admob", "ca-t", .5)));
        // Trace with equal 0.5 shares. Load 1: no requests yet, both score 1.0, and facebook goes
        // first. Load 2: facebook's 1 of 1 gives -1.0 against admob's 1.0, so admob goes first.
        // Load 3: one request each gives 0 for both, and facebook leads again.
        for (int i = 0; i < 3; i++) {
            load("t", null);
        }
        assertEquals("start:facebook,loaded:Advertiser of fb-t,start:admob,loaded:Headline of ca-t,"
                + "start:facebook,loaded:Advertiser of fb-t", rec.take());
    }

    @Test
    public void sourceThatNeverAnswersHandsOverAfterItsMaxWait() {
        // rate 1 gives facebook the higher level, so it goes first
        config(slot("m", false, false, src("facebook", "fb-m-noanswer", 1), src("admob", "ca-m", .5)));
        // Only facebook's start is logged: its answer never comes and its max_wait timer is still
        // pending.
        MNativeAd ad = load("m", null);
        assertEquals("start:facebook", rec.take());
        // Advancing the clock by max_wait fires the timeout, which fails facebook and moves on to
        // admob.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("failed:facebook:ad load timeout,start:admob,loaded:Headline of ca-m", rec.take());
        // After the ad is shown in a view, another max_wait passes without any event and the ad
        // stays valid, so nothing pending fires against the shown ad.
        ad.registerView(null, new NativeAppInstallAdView(app), rec.campaigns.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("", rec.take());
        assertTrue(ad.isValid());

        // The deprecated Ad gets only the result listener, so no start or failed steps are logged;
        // its result arrives only after facebook's max_wait expires.
        new Ad("m").load(null, rec);
        idle();
        assertEquals("", rec.take());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("loaded:Headline of ca-m", rec.take());
    }

    @Test
    public void repeatedFacebookNoFillSkipsSourceOnceAndUsesZeroRateBackup() {
        // admob has rate 0, and the first three loads show it is never tried: each ends in fail
        // right after facebook's no fill.
        config(slot("k", false, false, src("facebook", "fb-k-nofill", .5), src("admob", "ca-k", 0)));
        for (int i = 0; i < 3; i++) {
            load("k", null);
        }
        assertTrue(rec.take().endsWith(",start:facebook,failed:facebook:No fill,fail:-9999:no ads"));
        // Three consecutive facebook no-fills for slot k make this fourth load skip facebook once
        // and fall back to the zero-rate admob source.
        load("k", null);
        assertEquals("skip:k:facebook,start:admob,loaded:Headline of ca-k", rec.take());
        load("k", null);
        // Recording the skip restarts the count, so the fifth load tries facebook again.
        assertTrue(rec.take().startsWith("start:facebook,failed:facebook"));

        config(slot("j", false, false, src("facebook", "fb-j-nofill", .5), src("admob", "ca-j", 0)));
        // Interstitial loads follow the same rule for slot j; their skip event carries only the
        // source, as Rec formats it.
        MInterstitialAd interstitial = new MInterstitialAd("j");
        for (int i = 0; i < 3; i++) {
            interstitial.load(rec);
            idle();
        }
        assertTrue(rec.take().endsWith(",start:facebook,failed:facebook:No fill,fail"));
        interstitial.load(rec);
        idle();
        assertEquals("skip:facebook,start:admob,loaded:admob", rec.take());
    }

    @Test
    public void registeredAdsReportClicksCountImpressionsAndDestroyReleases() {
        config(slot("s", false, false, src("admob", "ca-s", .5)), slot("f", false, false, src("facebook", "fb-f", .5)));
        MNativeAd admob = load("s", null);
        NativeAppInstallAdView adView = new NativeAppInstallAdView(app);
        // The admob ad is registered on the same view three times; it is valid before each
        // registration and invalid after the third.
        for (int i = 0; i < 3; i++) {
            assertTrue(admob.isValid());
            admob.registerView(null, adView, rec.campaigns.get(0));
        }
        assertFalse(admob.isValid());
        // A click on the registered view reports click with the slot name.
        adView.performClick();

        MNativeAd facebook = load("f", null);
        assertTrue(facebook.isValid());
        TextView title = new TextView(app);
        // The facebook ad is registered with a container, a component-to-view map and the list of
        // clickable components; only the title view is clickable here.
        facebook.registerView(new FrameLayout(app), Collections.<NativeAdViewComponent, View>singletonMap(
                NativeAdViewComponent.TITLE_VIEW, title), Collections.singletonList(NativeAdViewComponent.TITLE_VIEW));
        title.performClick();
        assertEquals("start:admob,loaded:Headline of ca-s,click:s,start:facebook,loaded:Advertiser of fb-f,click:f",
                rec.take());
        // destroy takes the click listener off the registered title view.
        facebook.destroy();
        assertFalse(title.hasOnClickListeners());
    }

    @Test
    public void adReloadedAfterItsCachedAdIsDiscardedOrAfterDestroyStillDelivers() {
        // Slot x uses the cache and its own source gives no fill, so the entry held in cached is
        // the only ad the first load of x can get.
        config(slot("x", true, false, src("admob", "ca-x-nofill", .5)));
        AdCacheManager.getInstance().loadCacheAd();
        idle();
        CacheNativeAd cached = AdCacheManager.getInstance().getValidCacheAd();
        MNativeAd ad = load("x", null);
        // Switching to a filling source and reloading the same MNativeAd gives it a fresh admob
        // ad.
        config(slot("x", true, false, src("admob", "ca-x", .5)));
        rec.take();
        ad.load(null, rec, rec);
        idle();
        // Clearing the earlier cache entry must not invalidate the reloaded ad.
        AdCacheManager.getInstance().clearCacheAd(cached);
        assertTrue(ad.isValid());
        ad.destroy();
        // Loading again after destroy still delivers, as the final assertion shows.
        ad.load(null, rec, rec);
        idle();
        assertEquals("start:admob,loaded:Headline of ca-x,start:admob,loaded:Headline of ca-x", rec.take());
    }

    @Test
    public void appInstallAdOfAFreeAppWithoutStoreBecomesACampaign() {
        // Anonymous subclass whose price and store are null; the conversion must still produce a
        // campaign, named by the headline, with a null price.
        NativeAppInstallAd free = new NativeAppInstallAd("ca-free", null) {
            @Override public CharSequence getPrice() { return null; }
            @Override public CharSequence getStore() { return null; }
        };
        Campaign c = Campaign.fromAdMobSdkForAppInstallAd(free).get(0);
        assertEquals("Headline of ca-free", c.getAppName());
        assertNull(c.getPrice());
    }

    @Test
    public void bannersGiveOneBannerCampaignOfTheOrdinalsSize() {
        config(slot("ab", false, false, src("admob_banner", "ca-ab", .5)),
                slot("fb", false, false, src("facebook_banner", "fb-b", .5)));
        // Ordinal 2 on admob gives a 300 by 250 campaign holding a Google AdView; ordinal 1 on
        // facebook gives width -1 and height 90.
        assertEquals("300x250 com.google.android.gms.ads.AdView", banner("ab", 2));
        assertEquals("-1x90 com.facebook.ads.AdView", banner("fb", 1));
    }

    private String banner(String slot, int ordinal) {
        // Loads the slot as a banner of the given size ordinal and describes its only campaign as
        // width x height plus the banner view's class.
        BannerAdType type = new BannerAdType();
        type.setSizeByOrdinal(ordinal);
        load(slot, type);
        assertEquals(1, rec.campaigns.size());
        Campaign c = rec.campaigns.get(0);
        assertTrue(c.mIsBanner);
        return c.getAdWidth() + "x" + c.getAdHeight() + " " + c.getBannerView().getClass().getName();
    }

    @Test
    public void cacheFillsFromSettingsSourceAndServesUseCacheSlot() {
        // The cache is filled from the settings' cache source, not from slot u's own no-fill admob
        // source.
        config(slot("u", true, false, src("admob", "ca-u-nofill", .5)));
        AdCacheManager.getInstance().loadCacheAd();
        idle();
        load("u", null);
        // Slot u's own source fails first; then the cached ca-cache ad is delivered and reported
        // as filled into u.
        assertEquals("cacheStart:admob,cacheLoaded:admob,start:admob,failed:admob:errorCode=3,"
                + "loaded:Headline of ca-cache,cacheFilled:admob:u", rec.take());
        load("u", null);
        // cache_valid_fill_times is 1, so the second load finds no usable cached ad and reports
        // cacheFillFailed with reason 0.
        assertEquals("start:admob,failed:admob:errorCode=3,cacheFillFailed:0,fail:-9999:no ads", rec.take());
    }

    @Test
    public void interstitialLoadsThroughSourcesShowsAndReleases() {
        // admob, with the higher rate, is tried first and gives no fill; facebook then loads.
        config(slot("i", false, false, src("admob", "ca-i-nofill", .6), src("facebook", "fb-i", .4)));
        MInterstitialAd ad = new MInterstitialAd("i");
        ad.load(rec);
        idle();
        assertTrue(ad.isLoaded());
        // show on the loaded interstitial reports an impression for facebook.
        ad.show();
        assertEquals("start:admob,failed:admob:errorCode=3,start:facebook,loaded:facebook,imp:facebook", rec.take());
        ad.load(rec);
        idle();
        // release after a fresh load leaves nothing loaded, so show reports no impression.
        ad.release();
        assertFalse(ad.isLoaded());
        ad.show();
        assertFalse(rec.take().contains("imp"));
    }

    @Test
    public void deprecatedAdChainsSourcesAndServesPreloadedAdFirst() {
        config(slot("c", false, false, src("admob", "ca-c-nofill", .5), src("facebook", "fb-c", .5)),
                slot("p", false, true, src("admob", "ca-p", .5)));
        // Ad chains admob's no fill on to facebook and logs only the final result.
        new Ad("c").load(null, rec);
        idle();
        assertEquals("loaded:Advertiser of fb-c", rec.take());

        // Slot p has preload on, so its first load also fills the preload cache.
        Ad ad = new Ad("p");
        ad.load(null, rec);
        idle(); // the source answers and the cache is filled meanwhile
        rec.take();
        ad.load(null, rec); // answered from the cache, before the looper turns
        List<Campaign> cached = rec.campaigns;
        assertEquals("loaded:Headline of ca-p", rec.take());
        idle();
        NativeAppInstallAdView adView = new NativeAppInstallAdView(app);
        ad.registerView(null, adView, cached.get(0));
        adView.performClick();
        assertEquals("click:p", rec.take());
        // Reads PreloadCacheManager's private cachedAds by reflection: a map from slot to a list
        // of preloaded BaseNativeAd.
        Map<?, ?> preloaded = (Map<?, ?>) ReflectionHelper.of(PreloadCacheManager.getInstance()).getField("cachedAds");
        // None of the preloaded ads still holds the campaign list just handed out, so the served
        // list has left the preload cache.
        for (Object cachedAd : (List<?>) preloaded.get("p")) {
            assertNotSame(cached, ((BaseNativeAd) cachedAd).getData());
        }
        // A third load is again answered at once, with a different list object.
        ad.load(null, rec);
        assertEquals("loaded:Headline of ca-p", rec.take());
        assertNotSame(cached, rec.campaigns);
    }

    @Test
    public void reportParserReadsCallbacksAndRejectsBadInput() {
        String callback = "{'source':'admob','urls':{'req':{'url':'https://r.example.com','method':'GET'}}}";
        // Input with ok true and complete callbacks gives a result; ok false, a callback without
        // urls, or text that is not JSON gives null.
        assertNotNull(ReportParser.parse(("{'ok':true,'result':{'callbacks':[" + callback + "]}}").getBytes()));
        assertNull(ReportParser.parse(("{'ok':false,'result':{'callbacks':[" + callback + "]}}").getBytes()));
        assertNull(ReportParser.parse("{'ok':true,'result':{'callbacks':[{'source':'admob'}]}}".getBytes()));
        assertNull(ReportParser.parse("not json".getBytes()));
    }

    @Test
    public void rankingPutsHigherLevelFirstThenTheLargestRelativeShortfall() {
        SPHelper.save(AdRequestKeys.groupRequestSumKey("g"), 10);
        SPHelper.save(AdRequestKeys.requestTimesKey("g", "a"), 5); // at its share 0.5: 0
        SPHelper.save(AdRequestKeys.requestTimesKey("g", "b"), 1); // share 0.5: (0.5 - 0.1) / 0.5 = 0.8
        SPHelper.save(AdRequestKeys.requestTimesKey("g", "c"), 4); // level 1, far above its share 0.1
        // d: share 0.1, no request yet: 1.0
        List<OptimizedAdEngine> engines = Arrays.asList(engine("a", 0, .5), engine("b", 0, .5),
                engine("c", 1, .1), engine("d", 0, .1));
        // c ranks first on its higher level alone, although 4 of 10 is far above its 0.1 share.
        // The rest go by shortfall: d 1.0, b 0.8, a 0.
        Collections.sort(engines, new OptimizedAdLoaderComparator());
        List<String> order = new ArrayList<>();
        for (OptimizedAdEngine e : engines) {
            order.add(e.getAdSource());
        }
        assertEquals("[c, d, b, a]", order.toString());
    }

    private static OptimizedAdEngine engine(String source, int level, double share) {
        // All engines share group g, so they read the counters saved under g above.
        return new OptimizedAdEngine(new BaseEngine(source), "g", level, source, share);
    }

    @Test
    public void noFillSkipNeedsConsecutiveNoFillsOfOneSlotAndSource() {
        // Two no-fills followed by a fill restart the count.
        NativeAdReporter.recordNoFill("r", "facebook");
        NativeAdReporter.recordNoFill("r", "facebook");
        NativeAdReporter.recordFill("r", "facebook");
        NativeAdReporter.recordNoFill("r", "facebook");
        NativeAdReporter.recordNoFill("r", "facebook");
        // Two more no-fills are not enough; the third in a row makes the source skippable.
        assertFalse(NativeAdReporter.needSkipByNoFill("r", "facebook"));
        NativeAdReporter.recordNoFill("r", "facebook");
        assertTrue(NativeAdReporter.needSkipByNoFill("r", "facebook"));
        // The count is kept per slot and source, so another slot or another source is unaffected.
        assertFalse(NativeAdReporter.needSkipByNoFill("r2", "facebook"));
        assertFalse(NativeAdReporter.needSkipByNoFill("r", "admob"));
        // Recording the skip clears the state, so the source is tried again next time.
        NativeAdReporter.recordSkipped("r", "facebook");
        assertFalse(NativeAdReporter.needSkipByNoFill("r", "facebook"));
    }

    @Test
    public void cachedAdIsServedOnlyWhileFreshAndBeforeItsFirstImpression() {
        // With a 0-minute lifetime the cached ad is not served, and the fill fails with reason 1.
        config(0, 1, 0, 23, slot("v", true, false, src("admob", "ca-v-nofill", .5)));
        AdCacheManager.getInstance().loadCacheAd();
        idle();
        rec.take();
        load("v", null);
        assertEquals("start:admob,failed:admob:errorCode=3,cacheFillFailed:1,fail:-9999:no ads", rec.take());

        // with two fills allowed, the cached ad is served twice until its first impression
        config(60, 2, 0, 23, slot("v", true, false, src("admob", "ca-v-nofill", .5)));
        AdCacheManager.getInstance().loadCacheAd();
        idle();
        load("v", null);
        // The second load is still served from the cache, because no impression has happened yet.
        MNativeAd ad = load("v", null);
        assertTrue(ad.isValid());
        // Registering counts the first impression, after which the ad is no longer valid.
        ad.registerView(null, new NativeAppInstallAdView(app), rec.campaigns.get(0));
        assertFalse(ad.isValid());
    }

    @Test
    public void cacheLoadsOnlyInsideHourWindowAndWhileNoValidAdIsCached() {
        // The window is a single hour, with start equal to end; the next hour excludes now and the
        // current hour includes it.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        config(60, 1, (hour + 1) % 24, (hour + 1) % 24);
        assertFalse(AdCacheManager.getInstance().isTimeForCache());
        config(60, 1, hour, hour);
        assertTrue(AdCacheManager.getInstance().isTimeForCache());
        AdCacheManager.getInstance().loadCacheAd();
        assertFalse(AdCacheManager.getInstance().isTimeForCache()); // while the load is in flight
        idle();
        // Once the load has finished a valid ad is cached, which also keeps isTimeForCache false.
        assertFalse(AdCacheManager.getInstance().isTimeForCache());
    }

    /** Records every listener event as one string. */
    private static class Rec implements LeoListener, LeoAdProcessListener, LeoCacheAdProcessListener,
            InterstitialAdListener {
        /**
         * Events in arrival order, each formatted as kind:details.
         */
        private final List<String> events = new ArrayList<>();
        /**
         * The last list delivered by onLeoAdLoadFinished, replaced on every delivery; tests read
         * it to register or inspect the served campaign.
         */
        List<Campaign> campaigns;

        /**
         * Joins the events with commas and clears them, so each call sees only the events since
         * the previous call; an empty log gives the empty string.
         */
        String take() {
            String s = String.join(",", events);
            events.clear();
            return s;
        }

        @Override public void onLeoAdLoadFailed(int code, String reason) { events.add("fail:" + code + ":" + reason); }
        @Override public void onLeoAdLoadFinished(int code, List<Campaign> list, String reason, String source) {
            campaigns = list;
            // Only the first campaign's app name is logged, so a multi-campaign result shows as
            // one entry.
            events.add("loaded:" + list.get(0).getAppName());
        }
        @Override public void onLeoAdClick(Campaign campaign, String slot) { events.add("click:" + slot); }
        @Override public void onLeoAdLoadProcessStart(String source, String extra) { events.add("start:" + source); }
        @Override public void onLeoAdLoadProcessFailed(String source, String code, String extra) {
            events.add("failed:" + source + ":" + code);
        }
        @Override public void onLeoAdLoadSkip(String slot, String source, String extra) {
            events.add("skip:" + slot + ":" + source);
        }
        @Override public void onCacheAdLoadSuccess(String source) { events.add("cacheLoaded:" + source); }
        @Override public void onCacheAdLoadStart(String source) { events.add("cacheStart:" + source); }
        @Override public void onCacheAdLoadFailed(String source) { events.add("cacheFailed:" + source); }
        @Override public void onCacheAdImpl(String source, String slot) { events.add("cacheImpl:" + source); }
        @Override public void onCacheAdClick(String source, String slot) { events.add("cacheClick:" + source); }
        @Override public void onCacheAdFilled(String source, String slot) { events.add("cacheFilled:" + source + ":" + slot); }
        @Override public void onCacheAdFillFailed(int reason) { events.add("cacheFillFailed:" + reason); }
        /**
         * Interstitial events reuse the native prefixes start, loaded and failed, so expected
         * strings read alike for both kinds.
         */
        @Override public void onInterstitialAdLoadStart(String source) { events.add("start:" + source); }
        @Override public void onInterstitialAdLoadSuccess(String source) { events.add("loaded:" + source); }
        @Override public void onInterstitialAdLoadError(String source, String msg) {
            events.add("failed:" + source + ":" + msg);
        }
        /**
         * Unlike the native skip, the slot is left out.
         */
        @Override public void onInterstitialAdLoadSkip(String slot, String source) { events.add("skip:" + source); }
        @Override public void onInterstitialAdLoadFailed() { events.add("fail"); }
        @Override public void onInterstitialAdImpression(String source) { events.add("imp:" + source); }
        @Override public void onInterstitialAdClick(String source) { events.add("click:" + source); }
    }
}

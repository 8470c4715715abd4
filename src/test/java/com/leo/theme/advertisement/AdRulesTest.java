/*
 * Robolectric tests for the app-side ad rules. They cover keyed AdCacheManager entries with a
 * lifetime, a show limit and optional removal on click. They also cover the presenter's clickable
 * components and weighted click-area choice, LeoAdSize lookup by ordinal, and the one-shot
 * hand-out of NativeAdPresenterManager pairs. setUp clears the whole cache because the singleton
 * keeps entries across tests. Entries are keyed by the request's position as a string, and held
 * removes by that position, so checking an entry also empties its slot.
 */
package com.leo.theme.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.leo.platformlib.business.request.engine.MNativeAd;
import com.leo.platformlib.business.request.engine.NativeAdViewComponent;
import com.leo.theme.advertisement.homepage.AppLockNativeAdPresenter;
import com.leo.theme.advertisement.presenter.NativeAdPresenter;
import com.leo.theme.advertisement.presenter.NativeAdPresenterManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

  /**
   * The singleton shared by every test, which is why setUp clears it.
   */
  private final AdCacheManager cache = AdCacheManager.instance();

  @Before
  public void setUp() {
    cache.clearAllCache();
  }

  private static AdRequest request(int pos) {
    return new AdRequest.Builder().adpos(pos).build();
  }

  /** A loader that never loaded is invalid. */
  private void put(int pos, int availableTimes, boolean withLoader, boolean afterClickRemove)
      throws Exception {
    AdRequest request = request(pos);
    // An MNativeAd that was never loaded makes the entry invalid; with no loader, validity rests
    // on the lifetime alone.
    request.loader = withLoader ? new MNativeAd("home_page") : null;
    // The lifetime is 60 seconds, the smallest the cache accepts.
    cache.put(String.valueOf(pos), 60 * 1000, availableTimes, new AdDataModel(request, new AdResponse()),
        afterClickRemove);
  }

  private boolean held(int pos) {
    // Returns whether an entry for the position was there, and removes it.
    return cache.removeCacheByPos(request(pos));
  }

  @Test
  public void cacheRefusesBadEntriesAndKeys() {
    AdDataModel model = new AdDataModel(request(1), new AdResponse());
    assertThrows(Exception.class, () -> cache.put("", 60000, 0, model, true));
    // 59999 ms is refused, so 60000 is the minimum lifetime.
    assertThrows(Exception.class, () -> cache.put("1", 59999, 0, model, true));
    assertThrows(Exception.class, () -> cache.put("1", 60000, 0, null, true));
    assertThrows(Exception.class, () -> cache.put("1", 60000, 0, new AdDataModel(null, new AdResponse()), true));
    assertThrows(Exception.class, () -> cache.put("1", 60000, 0, new AdDataModel(request(1), null), true));
    assertThrows(Exception.class, () -> cache.get(""));
    assertFalse(cache.removeCacheByPos(null));
    assertFalse(held(1));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void cacheEntryIsValidWhileUnexpiredAndItsLoaderValid() throws Exception {
    put(1, 0, false, true);
    put(2, 0, true, true);
    assertNotNull(cache.get("1"));
    assertNull(cache.get("2"));
    assertFalse(held(2));
    Field map = AdCacheManager.class.getDeclaredField("mAdCacheMap");
    map.setAccessible(true);
    ((Map<String, AdCacheManager.AdCacheModel>) map.get(cache)).get("1").timestamp -= 60 * 1000 + 1000;
    assertNull(cache.get("1"));
  }

  @Test
  public void showsCountAgainstAvailableTimesAndClicksRemoveWhenAsked() throws Exception {
    put(1, 2, false, true);
    cache.handleNativeAdShowEvent("1");
    // Putting again restarts the show count, so the two shows that follow use up availableTimes 2.
    put(1, 2, false, true);
    cache.handleNativeAdShowEvent("1");
    assertNotNull(cache.get("1"));
    cache.handleNativeAdShowEvent("1");
    assertNull(cache.get("1"));
    put(2, 0, false, false);
    // availableTimes 0 sets no show limit: ten shows leave the entry in place.
    for (int i = 0; i < 10; i++) {
      cache.handleNativeAdShowEvent("2");
    }
    // afterClickRemove false keeps the entry after a click; true removes it.
    cache.handleNativeAdClickEvent("2");
    assertNotNull(cache.get("2"));
    put(3, 0, false, true);
    cache.handleNativeAdClickEvent("3");
    assertNull(cache.get("3"));
  }

  @Test
  public void sweepDropsOnlyInvalidEntries() throws Exception {
    put(1, 0, true, true);
    put(2, 0, false, true);
    // Runs the periodic sweep directly: it removes the never-loaded entry and keeps the other.
    cache.task.run();
    assertFalse(held(1));
    assertTrue(held(2));
  }

  @Test
  public void clickableComponentsFallBackToCtaAndCover() {
    NativeAdPresenter presenter = new AppLockNativeAdPresenter();
    Object expected = Arrays.asList(NativeAdViewComponent.CTA_VIEW, NativeAdViewComponent.COVER_VIEW);
    // Positions 1001 and 7 both get the CTA and cover components, whether or not a preload ran.
    assertEquals(expected, presenter.getClickableComponents(request(1001)));
    presenter.preLoadNativeAd();
    assertEquals(expected, presenter.getClickableComponents(request(1001)));
    assertEquals(expected, presenter.getClickableComponents(request(7)));
  }

  @Test
  public void clickAreaIsTheFirstOrTheWeightedPick() throws Exception {
    NativeAdPresenter presenter = new AppLockNativeAdPresenter();
    // Weights of 0 and 100 make the weighted pick deterministic. Mismatched lengths, all-zero
    // weights, or an empty or missing area give 0.
    String[][] cases = {{"{area:[2,3]}", "2"}, {"{area:[2,3],random:[0,100]}", "3"},
        {"{area:[2,3],random:[100,0]}", "2"}, {"{area:[2,3],random:[100]}", "0"},
        {"{area:[2,3],random:[0,0]}", "0"}, {"{area:[]}", "0"}, {"{random:[100]}", "0"}};
    for (String[] c : cases) {
      assertEquals(c[0], Integer.parseInt(c[1]), presenter.parseClickAbleComponentsValue(new JSONObject(c[0])));
    }
  }

  @Test
  public void adSizeByOrigin() {
    assertNull(LeoAdSize.getByOrigin(-1));
    assertEquals(LeoAdSize.BANNER, LeoAdSize.getByOrigin(0));
    assertEquals(LeoAdSize.MEDIUM_RECTANGLE, LeoAdSize.getByOrigin(2));
    // Ordinals outside the defined sizes, such as -1 and 3, give null.
    assertNull(LeoAdSize.getByOrigin(3));
  }

  @Test
  public void presenterManagerHandsEachPairOutOnceAndKeepsTheLatest() {
    NativeAdPresenterManager manager = NativeAdPresenterManager.instance();
    NativeAdPresenterManager.AdStuffPair first = new NativeAdPresenterManager.AdStuffPair();
    NativeAdPresenterManager.AdStuffPair second = new NativeAdPresenterManager.AdStuffPair();
    manager.putAdStuffPair("u", first);
    manager.putAdStuffPair("u", second);
    // A second put for a key replaces the first; get hands the pair out once and removes it.
    assertSame(second, manager.getAdStuffPair("u"));
    assertNull(manager.getAdStuffPair("u"));
  }
}

/*
 * Shows the order of use. It builds an activity with a container, sets a callback on
 * AppLockNativeAdPresenter, loads the home page ad and polls the main looper until
 * onNativeAdShowed. It then prints the ad's source and texts, loads an MInterstitialAd and shows
 * it from its load-success callback. Output goes to standard out, and nothing is asserted.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leo.platformlib.business.request.interstitial.InterstitialAdListener;
import com.leo.platformlib.business.request.interstitial.MInterstitialAd;
import com.leo.theme.advertisement.AdRequest;
import com.leo.theme.advertisement.homepage.AppLockNativeAdPresenter;
import com.leo.theme.advertisement.presenter.NativeAdPresenterCallbackAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a screen shows the home page ad through AppLockNativeAdPresenter, then an
 * interstitial is loaded and shown through the platform. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

  @Test
  public void showHomePageAdThenInterstitial() throws Exception {
    // setup runs the activity to resumed, so the container set as its content is attached to a
    // window.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout container = new FrameLayout(activity);
    activity.setContentView(container);

    AppLockNativeAdPresenter presenter = new AppLockNativeAdPresenter();
    // A one-element array, because the anonymous class below can only write into the contents of
    // an effectively final local.
    final boolean[] shown = new boolean[1];
    presenter.setNativeAdPresenterCallback(new NativeAdPresenterCallbackAdapter() {
      @Override
      public void onNativeAdShowed(AdRequest adRequest, ViewGroup adView) {
        shown[0] = true;
      }
    });
    AdRequest request = presenter.loadNativeAd(container);
    // Polls up to 500 times with 10 ms sleeps, about 5 seconds, and stops as soon as the callback
    // sets the flag.
    for (int i = 0; i < 500 && !shown[0]; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    System.out.println("Home page ad shown: " + shown[0]);
    System.out.println("  source: " + presenter.getResponse(request).maxCampaign.getAdSource());
    printTexts(container, "  ");

    final MInterstitialAd interstitial = new MInterstitialAd("interstitial");
    interstitial.load(new InterstitialAdListener() {
      public void onInterstitialAdLoadStart(String adSource) {
        System.out.println("Interstitial load start: " + adSource);
      }

      public void onInterstitialAdLoadSuccess(String adSource) {
        System.out.println("Interstitial loaded: " + adSource);
        // Shown from inside the load-success callback, so show runs only after a source has
        // filled.
        interstitial.show();
      }

      public void onInterstitialAdLoadError(String adSource, String errorMsg) {
        System.out.println("Interstitial load error: " + adSource + " " + errorMsg);
      }

      public void onInterstitialAdLoadSkip(String adPosition, String adSource) {
        System.out.println("Interstitial skipped: " + adSource);
      }

      public void onInterstitialAdLoadFailed() {
        System.out.println("Interstitial failed: no source left");
      }

      public void onInterstitialAdImpression(String adSource) {
        System.out.println("Interstitial impression: " + adSource);
      }

      public void onInterstitialAdClick(String adSource) {
        System.out.println("Interstitial click: " + adSource);
      }
    });
    // Runs the posted load answers, which fire the callbacks above before release is called.
    shadowOf(Looper.getMainLooper()).idle();
    interstitial.release();
  }

  private static void printTexts(View view, String indent) {
    // Depth-first walk that prints each TextView with non-empty text; buttons are included because
    // they extend TextView. An empty TextView prints nothing and has no children to visit.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i), indent);
      }
    }
  }
}

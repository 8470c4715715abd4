/*
 * Maps an ad source name to its interstitial implementation; the only names known are the exact,
 * case-sensitive strings "admob" and "facebook".
 */
package com.leo.platformlib.business.request.interstitial;

import com.leo.platformlib.business.request.interstitial.impl.AdmobInterstitialAd;
import com.leo.platformlib.business.request.interstitial.impl.FacebookInterstitialAd;

public class InterstitialAdFactory {
    public static BaseInterstitialAd create(final String adPosition, final String adSource, final String placementId) {
        BaseInterstitialAd interstitialAd = null;
        if ("admob".equals(adSource)) {
            interstitialAd = new AdmobInterstitialAd(adPosition, adSource, placementId);
        } else if ("facebook".equals(adSource)) {
            interstitialAd = new FacebookInterstitialAd(adPosition, adSource, placementId);
        }
        // Null for any other source or a null source, so callers must skip it, as MInterstitialAd
        // does.
        return interstitialAd;
    }
}

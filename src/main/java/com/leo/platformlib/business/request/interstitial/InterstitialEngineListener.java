/*
 * Callbacks from one interstitial ad to its owner; errors, impressions and clicks name their
 * source.
 */
package com.leo.platformlib.business.request.interstitial;

public interface InterstitialEngineListener {
    void onLoadSuccess();

    void onLoadError(String errStr, String adSource);

    void onImpression(String adPosition, String adSource);

    void onClick(String adPosition, String adSource);
}

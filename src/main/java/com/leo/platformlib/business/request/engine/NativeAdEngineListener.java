/*
 * Events a native ad sends its owner: clicks, a failed load by engine key, and a fill.
 */
package com.leo.platformlib.business.request.engine;

import com.leo.platformlib.business.request.Campaign;

public interface NativeAdEngineListener {
    void onAdClick(Campaign campaign, String slotId);

    void onAdLoadFailed(String engineKey, String failReason);

    void onAdFillSuccess();
}

/*
 * Caller callbacks for a slot load: a failure with code and reason, a finish with campaigns and
 * source, and clicks with the placement.
 */
package com.leo.platformlib.business.request.engine;

import com.leo.platformlib.business.request.Campaign;

import java.util.List;

public interface LeoListener {
    public void onLeoAdLoadFailed(final int errorCode, final String failReason);

    public void onLeoAdLoadFinished(final int errorCode, final List<Campaign> campaignList, final String failReason, final String adSource);

    public void onLeoAdClick(final Campaign campaign, final String leoAdPlacement);
}

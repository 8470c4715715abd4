/*
 * Receives per-source progress of a slot load: when a source starts, when it fails with a code,
 * and when it is skipped.
 */
package com.leo.platformlib.business.request.engine;

public interface LeoAdProcessListener {
    void onLeoAdLoadProcessStart(final String adSource, final String eventExtra);

    void onLeoAdLoadProcessFailed(final String adSource, final String code, final String eventExtra);

    void onLeoAdLoadSkip(final String adSlot, final String adSource, final String eventExtra);
}

/*
 * Keeps one process-wide map, with synchronized access, from "slot_source" to the count of
 * consecutive no-fills. FacebookInterstitialAd records its fills and no-fills here.
 */
package com.leo.platformlib.business.request.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts consecutive no-fills per slot and source. Once the count reaches the limit the source is
 * skipped once; recording the skip starts the count again.
 */
public class NativeAdReporter {
    private static final int NO_FILL_LIMIT = 3;
    private static final Map<String, Integer> sNoFillTimes = new HashMap<>();

    private static String key(String slot, String adSource) {
        return slot + "_" + adSource;
    }

    public static synchronized void recordNoFill(String slot, String adSource) {
        Integer times = sNoFillTimes.get(key(slot, adSource));
        // The first no-fill stores 1, and each further one adds 1.
        sNoFillTimes.put(key(slot, adSource), times == null ? 1 : times + 1);
    }

    public static synchronized void recordFill(String slot, String adSource) {
        sNoFillTimes.remove(key(slot, adSource));
    }

    public static synchronized boolean needSkipByNoFill(String slot, String adSource) {
        Integer times = sNoFillTimes.get(key(slot, adSource));
        // Example: three no-fills in a row give a count of 3, so this returns true. After
        // recordSkipped the source is tried again, and it needs three more no-fills before it is
        // skipped. A fill at any point clears the count.
        return times != null && times >= NO_FILL_LIMIT;
    }

    public static synchronized void recordSkipped(String slot, String adSource) {
        sNoFillTimes.remove(key(slot, adSource));
    }
}

/*
 * Static pass-throughs that forward each Runnable, plus the delay for the delayed variant, to the
 * matching ThreadManager method, so ad code depends only on this adapter.
 */
package com.leo.theme.advertisement.adapters;

import com.leo.theme.advertisement.ThreadManager;

public class ThreadManagerAdapter {

    public static void executeOnUiThread(Runnable runnable) {
        ThreadManager.executeOnUiThread(runnable);
    }

    public static void executeOnAsyncThread(Runnable runnable) {
        ThreadManager.executeOnAsyncThread(runnable);
    }

    public static void executeOnUiThreadDelay(final Runnable runnable, long delay) {
        ThreadManager.executeOnUiThreadDelay(runnable, delay);
    }

    public static void executeOnNetworkThread(Runnable runnable) {
        ThreadManager.executeOnNetworkThread(runnable);
    }
}

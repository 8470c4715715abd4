package com.leo.platformlib.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * One shared Handler on the main looper.
 */
public class HandlerUtils {
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        // Created on first use; the method is synchronized, so concurrent first calls still create
        // only one handler.
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static void post(Runnable r) {
        // A runnable posted from any thread runs later on the main thread.
        getHandler().post(r);
    }
}

/*
 * Static helpers that query Android system services, through a caller-supplied Context, for
 * connectivity, screen power state and display size.
 */
package com.leo.theme.advertisement.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtil {
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // Requires an active network that reports both connected and available; a missing
        // ConnectivityManager or no active network yields false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    public static boolean isScreenOn(Context context) {
        boolean isOn = false;
        // Any exception, such as a null PowerManager, is logged and reported as screen off.
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isOn = powerManager.isScreenOn();
        } catch (Exception e) {
            Log.e("DeviceUtil", "error when get screen state:" + e.getMessage());
        }
        return isOn;
    }

    /**
     * Returns {width, height} in pixels as filled in by Display.getSize, for example {1080, 1920}
     * on a portrait screen of that size.
     */
    public static int[] getScreenWH(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);
        return new int[]{pt.x, pt.y};
    }
}

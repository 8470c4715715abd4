/*
 * Passes the tag and message straight to android.util.Log at debug and error level.
 */
package com.leo.theme.advertisement.adapters;

import android.util.Log;

public class LoggerAdapter {

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}

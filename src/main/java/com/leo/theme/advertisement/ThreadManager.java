package com.leo.theme.advertisement;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides three shared ways to run work: posting to the main thread (delayed if asked), a single
 * background thread, and a pool that grows for network work.
 */
public class ThreadManager {

  private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
  /**
   * It has one thread, so async tasks run one at a time in the order they were submitted.
   */
  private static final ExecutorService sAsyncExecutor = Executors.newSingleThreadExecutor();
  /**
   * Uses an idle thread or else starts a new one, so network tasks never queue behind each other.
   */
  private static final ExecutorService sNetworkExecutor = Executors.newCachedThreadPool();

  public static void executeOnUiThread(Runnable runnable) {
    sUiHandler.post(runnable);
  }

  public static void executeOnUiThreadDelay(Runnable runnable, long delay) {
    sUiHandler.postDelayed(runnable, delay);
  }

  public static void executeOnAsyncThread(Runnable runnable) {
    sAsyncExecutor.execute(runnable);
  }

  public static void executeOnNetworkThread(Runnable runnable) {
    sNetworkExecutor.execute(runnable);
  }
}

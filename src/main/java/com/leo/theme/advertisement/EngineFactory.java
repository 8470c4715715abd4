/*
 * Hands out one lazily created AdEngine. The source argument is ignored and every call is keyed
 * under AdEngine.AT_MAX, so all callers share the same MaxEngine.
 */
package com.leo.theme.advertisement;

import android.util.SparseArray;

public class EngineFactory {

  private static final String TAG = "EngineFactory";
  private static SparseArray<AdEngine> sEngines = new SparseArray<AdEngine>();

  public static AdEngine getEngine(int source) {
    // every source shares the single Max engine
    int adType = AdEngine.AT_MAX;
    AdEngine adEngine = sEngines.get(adType);
    if (adEngine != null) {
      return adEngine;
    } else {
      adEngine = new MaxEngine();
      // init() runs once, before the engine is cached, so every later getEngine call returns an
      // engine that is already initialized.
      adEngine.init();
      sEngines.put(adType, adEngine);
      return adEngine;
    }

  }
}

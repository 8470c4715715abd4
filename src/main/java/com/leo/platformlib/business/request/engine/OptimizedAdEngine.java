/*
 * Wraps a BaseEngine so it can be ranked as an OptimizedAdLoader by group, position, ctr and cost,
 * and passes native ad loads on to it.
 */
package com.leo.platformlib.business.request.engine;

import android.content.Context;

import com.leo.platformlib.business.request.sourcing.OptimizedAdLoader;
import com.leo.platformlib.entity.AdTypeObject;

public class OptimizedAdEngine extends OptimizedAdLoader {
    private BaseEngine engine;

    public OptimizedAdEngine(BaseEngine engine, String group, int pos, String ctr, double costPerKilo) {
        super(group, engine.engineKey, pos, ctr, costPerKilo);
        this.engine = engine;
    }

    public BaseNativeAd loadNativeAd(Context context, String adPlacement, AdTypeObject typeObject, NativeAdEngineListener listener) {
        // The request is recorded before loading. The context is passed only when the engine needs
        // an activity context and one is available; otherwise the context-free load runs.
        recordRequest();
        if (engine.needActivityContext() && context != null) {
            return engine.loadAd(context, adPlacement, typeObject, listener);
        } else {
            return engine.loadAd(adPlacement, typeObject, listener);
        }
    }
    /**
     * MNativeAd uses this as the load timeout in milliseconds; zero or a negative value starts no
     * timer.
     */
    public long getMaxWait() {
        return engine.maxWait;
    }

    @Override
    public String toString() {
        String source = engine != null ? engine.engineKey :"";
        return "OptimizedAdEngine{ad source=" +source+ "} " + super.toString();
    }
}

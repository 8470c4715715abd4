/*
 * Wraps a CacheRequest so that the sourcing loader's bookkeeping runs around it. The wrapped
 * request's source id is passed to the super constructor and also serves as the ad source. load()
 * records a request and then delegates to the wrapped request.
 */
package com.leo.platformlib.business.request.cache;

import com.leo.platformlib.business.request.sourcing.OptimizedAdLoader;

public class OptimizedAdEngine extends OptimizedAdLoader {

    private CacheRequest source;

    public OptimizedAdEngine(CacheRequest source, String group, int pos, String ctr, double costPerKilo) {
        super(group, source.getSourceId(), pos, ctr, costPerKilo);
        this.source = source;
    }

    @Override
    public String getAdSource() {
        return source.getSourceId();
    }

    public void load() {
        recordRequest();
        source.load();
    }

    @Override
    public String toString() {
        return "OptimizedAdEngine{" +
                "ad source=" + (source != null ? source.getSourceId() : "") +
                "} " + super.toString();
    }
}

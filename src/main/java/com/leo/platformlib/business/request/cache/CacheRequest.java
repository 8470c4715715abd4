package com.leo.platformlib.business.request.cache;

import com.leo.platformlib.business.request.engine.AdLoadCallback;

/**
 * One request that fills the ad cache for a slot; subclasses start loading in load() and report
 * the outcome to callback.
 */
public abstract class CacheRequest {

    protected String slot;
    protected String sourceId;
    protected String placementId;
    protected AdLoadCallback callback;
    protected int retryCount = 0;

    protected CacheRequest(String slot, String sourceId, String placementId, AdLoadCallback callback) {
        this.slot = slot;
        this.sourceId = sourceId;
        this.placementId = placementId;
        this.callback = callback;
    }

    public String getSourceId() {
        return sourceId;
    }

    public abstract void load();
}

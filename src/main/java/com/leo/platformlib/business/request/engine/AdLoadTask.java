package com.leo.platformlib.business.request.engine;

/**
 * One load with its retries.
 */
public class AdLoadTask {
    /**
     * Tries left.
     */
    public int remaining = 3;
}

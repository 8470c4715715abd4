/*
 * Eagerly created process-wide singleton that holds request/presenter pairs keyed by a uuid string
 * in an unsynchronized HashMap.
 */
package com.leo.theme.advertisement.presenter;

import com.leo.theme.advertisement.AdRequest;

import java.util.HashMap;
import java.util.Map;

public class NativeAdPresenterManager {

    private static NativeAdPresenterManager sInstance = new NativeAdPresenterManager();

    public static NativeAdPresenterManager instance() {
        return sInstance;
    }

    private NativeAdPresenterManager() {

    }

    private Map<String, AdStuffPair> mAdStuffPairMap = new HashMap<String, AdStuffPair>();

    public void putAdStuffPair(String uuid, AdStuffPair adStuffPair) {
        mAdStuffPairMap.put(uuid, adStuffPair);
    }

    /**
     * Reading removes the entry, so each uuid yields its pair once; a second call, or an unknown
     * uuid, returns null.
     */
    public AdStuffPair getAdStuffPair(String uuid) {
        return mAdStuffPairMap.remove(uuid);
    }

    public static class AdStuffPair {
        public AdRequest request;
        public NativeAdPresenter nativeAdPresenter;
    }
}

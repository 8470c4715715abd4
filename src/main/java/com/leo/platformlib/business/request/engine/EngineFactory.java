/*
 * Turns a provider's source name into an instance of one of four network engines.
 */
package com.leo.platformlib.business.request.engine;

import android.text.TextUtils;

public class EngineFactory {

    /**
     * Maps a source name to a new engine by exact, case-sensitive match. Null, empty or unknown
     * names return null, and the caller drops those sources.
     */
    public static BaseEngine createEngine(String adSource) {
        // Stays null unless one of the branches below matches.
        BaseEngine e = null;
        if (!TextUtils.isEmpty(adSource)) {
            // Every call builds a new engine, so no engine is shared between two sources or two
            // calls. Matching is whole-string, so "admob_banner" reaches only its own branch and
            // never the "admob" one.
            if (adSource.equals("facebook")) {
                e = new com.leo.platformlib.business.request.engine.facebook.FacebookEngine();
            } else if (adSource.equals("admob")) {
                e = new com.leo.platformlib.business.request.engine.admob.AdMobEngine();
            } else if (adSource.equals("admob_banner")) {
                e = new com.leo.platformlib.business.request.engine.admob.banner.AdMobBannerEngine();
            } else if (adSource.equals("facebook_banner")) {
                e = new com.leo.platformlib.business.request.engine.facebook.banner.FacebookBannerEngine();
            }
        }
        return e;
    }
}

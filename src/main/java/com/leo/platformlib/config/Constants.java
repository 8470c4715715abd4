/*
 * Lists the known ad source names as constants and provides a lookup from a name to its constant.
 */
package com.leo.platformlib.config;

public class Constants {

    public enum AdSource {
        FACEBOOK("facebook"),
        ADMOB("admob"),
        ADMOB_BANNER("admob_banner"),
        FACEBOOK_BANNER("facebook_banner"),
        UNKNOWN("unknown");

        public final String sourceName;

        AdSource(String sourceName) {
            this.sourceName = sourceName;
        }

        /**
         * UNKNOWN when no source has this name.
         */
        public static AdSource fromName(String name) {
            // Linear search by exact sourceName. A null name matches nothing and gives UNKNOWN;
            // the name "unknown" also gives UNKNOWN, through its own entry.
            for (AdSource source : values()) {
                if (source.sourceName.equals(name)) {
                    return source;
                }
            }
            return UNKNOWN;
        }
    }
}

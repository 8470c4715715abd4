/*
 * Builds the preference keys for request counts: group "g" and source "fb" give
 * "ad_request_times_g_fb" and "ad_group_request_sum_g".
 */
package com.leo.platformlib.business.request.sourcing;

public class AdRequestKeys {

    public static String requestTimesKey(String adGroup, String adName) {
        return "ad_request_times_" + adGroup + "_" + adName;
    }

    public static String groupRequestSumKey(String adGroup) {
        return "ad_group_request_sum_" + adGroup;
    }
}

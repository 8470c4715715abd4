/*
 * Base class for ad loaders that count requests per source within a group and rank sources by how
 * far each lags its target share of the group's requests. recordRequest increments the source
 * count and the group total through SPHelper. refreshStats reloads both counts and recomputes
 * priority. The constructor calls refreshStats once, so priority does not change after
 * recordRequest until refreshStats is called again. OptimizedAdLoaderComparator orders loaders by
 * priorityLevel and then by priority.
 */
package com.leo.platformlib.business.request.sourcing;

import com.leo.platformlib.preference.SPHelper;

public abstract class OptimizedAdLoader {
    /**
     * Defaults to true. When false, recordRequest saves nothing, but refreshStats still reads the
     * stored counts.
     */
    private boolean enabled = true;
    private String adSource;
    /**
     * Used only in toString.
     */
    private String proportionKey;

    private int requestTimes;
    private int groupRequestSum;
    private int priorityLevel;
    private double proportion;
    private double priority;

    private String adGroup;
    private String groupRequestSumKey;
    private String requestTimesKey;

    public OptimizedAdLoader(String adGroup, String adSource, int priorityLevel, String proportionKey,
                             double proportion) {
        this.adSource = adSource;
        this.priorityLevel = priorityLevel;
        this.proportionKey = proportionKey;
        this.adGroup = adGroup;
        this.proportion = proportion;
        this.requestTimesKey = AdRequestKeys.requestTimesKey(adGroup, adSource);
        this.groupRequestSumKey = AdRequestKeys.groupRequestSumKey(adGroup);
        refreshStats();
    }

    private int loadRequestTimes() {
        return SPHelper.getInt(requestTimesKey, 0);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Each count is read, incremented and saved separately. For example, stored values 3 and 10
     * become 4 and 11.
     */
    protected void recordRequest() {
        if (enabled) {
            int requestTimes = loadRequestTimes() + 1;
            int groupRequestSum = loadGroupRequestSum() + 1;

            SPHelper.save(requestTimesKey, requestTimes);
            SPHelper.save(groupRequestSumKey, groupRequestSum);
        }
    }

    private int loadGroupRequestSum() {
        return SPHelper.getInt(groupRequestSumKey, 0);
    }

    public void refreshStats() {
        groupRequestSum = loadGroupRequestSum();
        requestTimes = loadRequestTimes();
        // With proportion 0.5, 3 source requests and a group sum of 10, priority is (0.5 - 0.3) /
        // 0.5 = 0.4. A positive value means the source is below its share, a negative value above
        // it. With no requests yet, 0.0 / 0 gives NaN.
        priority = (proportion - (double) requestTimes / groupRequestSum) / proportion;
    }

    public String getAdSource() {
        return this.adSource;
    }

    public double getPriority() {
        return priority;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    @Override
    public String toString() {
        return "OptimizedAdLoader{" +
                "ad group=" + adGroup +
                ", ad group request sum=" + groupRequestSum +
                ", ad source=" + adSource +
                ", ad proportion key" + proportionKey +
                ", ad engine request time=" + requestTimes +
                ", request proportion=" + proportion +
                ", request priority=" + priority +
                "}";
    }
}

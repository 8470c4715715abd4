/*
 * Holds one provider entry as plain public fields and compares entries by the value of all seven
 * fields, so lists of entries compare by content.
 */
package com.leo.platformlib.entity;

import java.util.Objects;

/**
 * One provider entry of a slot: source name, placement id, and the ranking data (level, counter
 * key, target share).
 */
public class AdSourceConfig {
    public String adSource;
    public String placementId;
    public String access;
    public long maxWait;
    public int pos;
    public String ctr;
    public double costPerKilo;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdSourceConfig)) {
            return false;
        }
        AdSourceConfig c = (AdSourceConfig) o;
        // Double.compare keeps equals consistent with the hash of costPerKilo: two NaN costs are
        // equal, but 0.0 and -0.0 are not. A null string field equals only null.
        return maxWait == c.maxWait && pos == c.pos && Double.compare(costPerKilo, c.costPerKilo) == 0
                && Objects.equals(adSource, c.adSource) && Objects.equals(placementId, c.placementId)
                && Objects.equals(access, c.access) && Objects.equals(ctr, c.ctr);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adSource, placementId, access, maxWait, pos, ctr, costPerKilo);
    }
}

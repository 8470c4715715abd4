/*
 * Holds one slot's parsed configuration: slot name, group, provider entries and cache flag, with
 * no setters. equals and hashCode compare all four fields, so AdSourceManager can use
 * List.contains to tell whether a cached slot configuration still appears unchanged in a new list.
 */
package com.leo.platformlib.business.request.sourcing;

import java.util.List;

public class AdSourceConfig {
    private String slot;
    private String group;
    private List<com.leo.platformlib.entity.AdSourceConfig> providers;
    private boolean useCache;

    public AdSourceConfig(String slot, String group,
                          List<com.leo.platformlib.entity.AdSourceConfig> providers,
                          boolean useCache) {
        this.slot = slot;
        this.group = group;
        this.providers = providers;
        this.useCache = useCache;
    }

    public String getSlot() {
        return slot;
    }

    public String getGroup() {
        return group;
    }

    public List<com.leo.platformlib.entity.AdSourceConfig> getProviders() {
        return providers;
    }

    public boolean isUseCache() {
        return useCache;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof AdSourceConfig))
            return false;
        AdSourceConfig config = (AdSourceConfig) o;
        // Each field is compared null-safely. The provider comparison uses List.equals, so the
        // same providers in a different order count as a change.
        return useCache == config.useCache && (slot != null ? slot.equals(config.slot) : config.slot == null) &&
                (group != null ? group.equals(config.group) : config.group == null) &&
                (providers != null ? providers.equals(config.providers) : config.providers == null);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual multiplier of 31, so equal
        // objects get equal hash codes.
        int result = slot != null ? slot.hashCode() : 0;
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (providers != null ? providers.hashCode() : 0);
        result = 31 * result + (useCache ? 1 : 0);
        return result;
    }
}

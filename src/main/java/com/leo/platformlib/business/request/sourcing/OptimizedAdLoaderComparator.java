/*
 * Sorts loaders in descending order: a higher priorityLevel comes first, and equal levels fall
 * back to a higher priority first. For example, levels 2 and 1 put the level-2 loader first. A NaN
 * priority fails both comparisons, so it compares equal to any priority.
 */
package com.leo.platformlib.business.request.sourcing;

import java.util.Comparator;

public class OptimizedAdLoaderComparator implements Comparator<OptimizedAdLoader> {
    @Override
    public int compare(OptimizedAdLoader lhs, OptimizedAdLoader rhs) {
        return compareLoaders(lhs, rhs);
    }

    public int compareLoaders(OptimizedAdLoader c1, OptimizedAdLoader c2) {
        if (c1.getPriorityLevel() < c2.getPriorityLevel())
            return 1;
        if (c1.getPriorityLevel() > c2.getPriorityLevel())
            return -1;

        if (c1.getPriority() < c2.getPriority()) {
            return 1;
        } else if (c1.getPriority() > c2.getPriority()) {
            return -1;
        }
        return 0;
    }
}

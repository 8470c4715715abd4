package com.leo.platformlib.tools;

import java.util.List;

public class ListUtil {

    /**
     * True when both are null, or both hold equal elements in the same order.
     */
    public static boolean isSame(List<?> a, List<?> b) {
        // List.equals compares elements with their own equals, and a null list differs from an
        // empty one.
        return a == null ? b == null : a.equals(b);
    }
}

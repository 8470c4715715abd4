/*
 * Carries a banner size as a bare ordinal, which is 0 until setSizeByOrdinal runs.
 */
package com.leo.platformlib.entity;

/**
 * Request parameters of a banner: the size, by ordinal.
 */
public class BannerAdType extends AdTypeObject {
    private int bannerSizeOrdinal;

    public void setSizeByOrdinal(int ordinal) {
        bannerSizeOrdinal = ordinal;
    }

    public int getBannerSizeOrdinal() {
        return bannerSizeOrdinal;
    }
}

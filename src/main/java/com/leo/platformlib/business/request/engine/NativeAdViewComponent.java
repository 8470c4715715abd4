/*
 * Names the ad view parts used by the map-based registerView.
 */
package com.leo.platformlib.business.request.engine;

public enum NativeAdViewComponent {
    TITLE_VIEW,
    DESCRIPTION_VIEW,
    ICON_VIEW,
    COVER_VIEW,
    CTA_VIEW,
    AD_CHOICE_CONTAINER,
    NATIVE_AD_CONTAINER,
}

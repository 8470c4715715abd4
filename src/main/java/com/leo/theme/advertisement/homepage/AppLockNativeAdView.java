/*
 * Native ad view whose content layout is ad_layout_common, supplied through the base class's
 * layout-id hook.
 */
package com.leo.theme.advertisement.homepage;

import com.leo.theme.advertisement.view.NativeAdView;
import com.leo.theme.basketball.R;

public class AppLockNativeAdView extends NativeAdView {

    @Override
    protected int getAdContentLayoutResourceId() {
        return R.layout.ad_layout_common;
    }
}

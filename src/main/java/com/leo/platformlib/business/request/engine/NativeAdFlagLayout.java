/*
 * A FrameLayout with no added behaviour; only its type sets it apart from the container's other
 * children.
 */
package com.leo.platformlib.business.request.engine;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Marks the layout an ad adds to its container.
 */
public class NativeAdFlagLayout extends FrameLayout {

    public NativeAdFlagLayout(Context context) {
        super(context);
    }
}

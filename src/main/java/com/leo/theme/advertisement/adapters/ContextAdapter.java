/*
 * Supplies the app-wide Context from ThemeApplication.getInstance to ad code.
 */
package com.leo.theme.advertisement.adapters;

import android.content.Context;

import com.leo.theme.ThemeApplication;

public class ContextAdapter {

    public static Context getAppContext() {
        return ThemeApplication.getInstance();
    }
}

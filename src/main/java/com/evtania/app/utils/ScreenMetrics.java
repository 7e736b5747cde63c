/*
 * Reports the screen size in pixels from the system resources, so no Context is needed. The values
 * are the system display metrics, not those of a particular window.
 */
package com.evtania.app.utils;

import android.content.res.Resources;

/**
 * Size of the device's screen in pixels.
 */
public class ScreenMetrics {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}

/*
 * Two page layout orientations, each with a fixed display label that getOrientationInfo returns.
 */
package com.evtania.app.vm;

@SuppressWarnings("ALL")
public enum PageOrientation {
    HORIZONTAL("水平视图"),
    VERTICAL("垂直视图");
    private String orientationInfo;
    PageOrientation(String orientationInfo) {
        this.orientationInfo = orientationInfo;
    }

    public String getOrientationInfo() {
        return orientationInfo;
    }
}

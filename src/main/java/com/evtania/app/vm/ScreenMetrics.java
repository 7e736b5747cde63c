/*
 * Records a screen's density together with a ScreenType and a ScreenSize. The setSmallScreen,
 * setNormalScreen, setLargeScreen and setXlargeScreen methods assign type and size together, while
 * setScreenType and setScreenSize change one at a time.
 */
package com.evtania.app.vm;

@SuppressWarnings("ALL")
public class ScreenMetrics {
    /**
     * density stays 0 and both enums stay null until their setters are called.
     */
    private float density;

    private ScreenType screenType;
    private ScreenSize screenSize;

    public float getDensity() {
        return density;
    }

    public ScreenSize getScreenSize() {
        return screenSize;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    /**
     * Sets screenType to LARGE and stores the given ScreenSize in one call; the other three preset
     * setters differ only in the ScreenType they assign.
     */
    public void setLargeScreen(ScreenSize screenSize) {
        this.screenType = ScreenType.LARGE;
        this.screenSize = screenSize;
    }

    public void setNormalScreen(ScreenSize screenSize) {
        this.screenType = ScreenType.NORMAL;
        this.screenSize = screenSize;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setScreenSize(ScreenSize screenSize) {
        this.screenSize = screenSize;
    }

    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
    }

    public void setSmallScreen(ScreenSize screenSize) {
        this.screenType = ScreenType.SMALL;
        this.screenSize = screenSize;
    }

    public void setXlargeScreen(ScreenSize screenSize) {
        this.screenType = ScreenType.XLARGE;
        this.screenSize = screenSize;
    }

    public enum ScreenType {
        SMALL,
        NORMAL,
        LARGE,
        XLARGE;
    }

    public enum ScreenSize {
        LDPI,
        MDPI,
        HDPI,
        XHDPI,
        XXHDPI,
        XXXHDPI,
        TVDPI,
        UNKNOWN
    }

}

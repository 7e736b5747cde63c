/*
 * Plain holder for an AppLicense. It does not implement Parcelable, so it cannot be placed in an
 * intent extra as it is.
 */
package com.evtania.app.support.internal.event;

import com.evtania.app.vm.AppLicense;

public class AppLicenseRetrievedEvent {
    private AppLicense appLicense;

    /**
     * Leaves the license null until setAppLicense is called.
     */
    public AppLicenseRetrievedEvent() {}

    public AppLicense getAppLicense() {
        return appLicense;
    }

    public void setAppLicense(AppLicense appLicense) {
        this.appLicense = appLicense;
    }

    public AppLicenseRetrievedEvent(AppLicense appLicense) {
        this.appLicense = appLicense;
    }
}

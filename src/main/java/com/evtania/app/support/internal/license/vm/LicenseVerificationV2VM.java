/*
 * Carries a serial number and corporation for a verification request, on top of the inherited
 * version string.
 */
package com.evtania.app.support.internal.license.vm;

public class LicenseVerificationV2VM extends VersionVM {

    private String serialNumber;
    private String corporation;

    /**
     * Leaves the version at the inherited 2.0, unlike the no-argument constructor, which sets 3.0.
     */
    public LicenseVerificationV2VM(String serialNumber, String corporation) {
        this.serialNumber = serialNumber;
        this.corporation = corporation;
    }
    public LicenseVerificationV2VM(){
        setVersion("3.0");
    }
    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

}

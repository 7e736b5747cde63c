/*
 * Serializable base that stamps each view model with a version string, 2.0 unless a subclass or
 * caller changes it.
 */
package com.evtania.app.support.internal.license.vm;

import java.io.Serializable;

public class VersionVM implements Serializable {
    private String version = "2.0";

    public VersionVM() {}

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

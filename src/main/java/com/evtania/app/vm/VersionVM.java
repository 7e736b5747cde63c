/*
 * Serializable holder for a version string that starts as "2.0" until setVersion replaces it.
 */
package com.evtania.app.vm;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionVM implements Serializable {
    private String version = "2.0";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

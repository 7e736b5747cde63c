/*
 * License editions, each carrying a fixed display label that getTypeName returns; OEM and UNKNOWN
 * use their own names as labels.
 */
package com.evtania.app.vm;

@SuppressWarnings("ALL")
public enum LicenseType {
    EVALUATE("评测专用演示版本"),
    PURCHASED("正式版本"),
    OEM("OEM"),
    UNKNOWN("UNKNOWN");

    private String typeName;

    LicenseType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}

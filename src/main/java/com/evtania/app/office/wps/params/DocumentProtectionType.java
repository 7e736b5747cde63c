package com.evtania.app.office.wps.params;

/**
 * How a Word document is protected; value is the protection type WPS takes.
 */
public enum DocumentProtectionType {
    NONE(-1),
    ALLOW_ONLY_REVISIONS(0),
    ALLOW_ONLY_COMMENTS(1),
    ALLOW_ONLY_FORM_FIELDS(2),
    ALLOW_ONLY_READING(3);

    public final int value;

    DocumentProtectionType(int value) {
        this.value = value;
    }
}

/*
 * Declares one upload call taking Params, two CustomFields sets and a progress-display flag.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

public interface Uploader {
    void uploadDocument(Params p, CustomFields fields, CustomFields extra, boolean showProgress);
}

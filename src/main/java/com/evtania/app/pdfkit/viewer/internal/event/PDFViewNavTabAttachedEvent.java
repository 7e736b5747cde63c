/*
 * Pairs a string tag with a support-library Fragment for a navigation tab. It is not Parcelable,
 * so it holds the live Fragment reference itself.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.support.v4.app.Fragment;

public class PDFViewNavTabAttachedEvent {
    private String tag;
    private Fragment fragment;

    public PDFViewNavTabAttachedEvent(String tag, Fragment fragment) {
        this.tag = tag;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }
}

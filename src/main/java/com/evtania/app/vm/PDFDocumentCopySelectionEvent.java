/*
 * Carries the text selected for copying in a PDF document as a single string, and is Parcelable so
 * it can cross Android component boundaries.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
public class PDFDocumentCopySelectionEvent implements Parcelable {
    /**
     * Set only by the constructors and never changed afterwards; a null selection is stored and
     * parcelled as null.
     */
    private String selectedText;

    public PDFDocumentCopySelectionEvent(String selectedText) {
        this.selectedText = selectedText;
    }

    public String getSelectedText() {
        return selectedText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.selectedText);
    }

    protected PDFDocumentCopySelectionEvent(Parcel in) {
        this.selectedText = in.readString();
    }

    /**
     * Android recreates the event from a Parcel through this field and the protected constructor.
     */
    public static final Parcelable.Creator<PDFDocumentCopySelectionEvent> CREATOR = new Parcelable.Creator<PDFDocumentCopySelectionEvent>() {
        @Override
        public PDFDocumentCopySelectionEvent createFromParcel(Parcel source) {
            return new PDFDocumentCopySelectionEvent(source);
        }

        @Override
        public PDFDocumentCopySelectionEvent[] newArray(int size) {
            return new PDFDocumentCopySelectionEvent[size];
        }
    };
}

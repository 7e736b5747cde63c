/*
 * Wraps one MotionEvent and carries it through an Android Parcel by nesting the MotionEvent's own
 * parcelable form, which is written and read back in a single step.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

public class PDFFloatingActionViewClickedEvent implements Parcelable {

    /**
     * May be null; writeParcelable and readParcelable carry a null through.
     */
    private MotionEvent motionEvent;

    public PDFFloatingActionViewClickedEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Forwards flags so the nested event is written under the same flags as this wrapper.
        dest.writeParcelable(this.motionEvent, flags);
    }

    protected PDFFloatingActionViewClickedEvent(Parcel in) {
        // The MotionEvent class loader lets the framework find the class when unparcelling.
        this.motionEvent = in.readParcelable(MotionEvent.class.getClassLoader());
    }

    public static final Creator<PDFFloatingActionViewClickedEvent> CREATOR = new Creator<PDFFloatingActionViewClickedEvent>() {
        @Override
        public PDFFloatingActionViewClickedEvent createFromParcel(Parcel source) {
            return new PDFFloatingActionViewClickedEvent(source);
        }

        @Override
        public PDFFloatingActionViewClickedEvent[] newArray(int size) {
            return new PDFFloatingActionViewClickedEvent[size];
        }
    };
}

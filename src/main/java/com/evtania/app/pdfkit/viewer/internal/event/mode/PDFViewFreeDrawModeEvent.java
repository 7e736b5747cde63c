/*
 * Signals the free-draw view mode together with a MotionEvent supplied by the caller. The
 * constructor fixes the mode to ViewMode.FREE_DRAW and keeps the event it is given, and
 * getMotionEvent returns that same object.
 */
package com.evtania.app.pdfkit.viewer.internal.event.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.evtania.app.vm.ViewMode;

public class PDFViewFreeDrawModeEvent implements PDFViewModeEvent, Parcelable {
    /**
     * Final and stored as the very object passed in, so later changes to that MotionEvent show
     * through getMotionEvent.
     */
    private final MotionEvent motionEvent;
    private ViewMode viewMode;

    public PDFViewFreeDrawModeEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
        this.viewMode = ViewMode.FREE_DRAW;
    }

    @Override
    public ViewMode getViewMode() {
        return viewMode;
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
        // The MotionEvent is written first and the mode second, and the parcel constructor reads
        // them in that order. A null event is written as a null marker and reads back as null.
        dest.writeParcelable(this.motionEvent, flags);
        dest.writeInt(this.viewMode == null ? -1 : this.viewMode.ordinal());
    }

    protected PDFViewFreeDrawModeEvent(Parcel in) {
        // MotionEvent is a framework class, so its own class loader is used to rebuild it.
        this.motionEvent = in.readParcelable(MotionEvent.class.getClassLoader());
        int tmpViewMode = in.readInt();
        this.viewMode = tmpViewMode == -1 ? null : ViewMode.values()[tmpViewMode];
    }

    public static final Parcelable.Creator<PDFViewFreeDrawModeEvent> CREATOR = new Parcelable.Creator<PDFViewFreeDrawModeEvent>() {
        @Override
        public PDFViewFreeDrawModeEvent createFromParcel(Parcel source) {
            return new PDFViewFreeDrawModeEvent(source);
        }

        @Override
        public PDFViewFreeDrawModeEvent[] newArray(int size) {
            return new PDFViewFreeDrawModeEvent[size];
        }
    };
}

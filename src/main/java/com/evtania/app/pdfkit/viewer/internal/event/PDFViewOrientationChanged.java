/*
 * Announces a page layout direction using the PageOrientation type from the view-model package,
 * parcelled by ordinal. The horizontal and vertical factories build the event for those two
 * constants. The public constructor and the setter also accept null, and the parcel code keeps
 * null as null.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.vm.PageOrientation;

public class PDFViewOrientationChanged implements Parcelable {
    private PageOrientation orientation;

    public PDFViewOrientationChanged(PageOrientation orientation) {
        this.orientation = orientation;
    }

    public static PDFViewOrientationChanged horizontal() {
        return new PDFViewOrientationChanged(PageOrientation.HORIZONTAL);
    }

    public static PDFViewOrientationChanged vertical() {
        return new PDFViewOrientationChanged(PageOrientation.VERTICAL);
    }

    public PageOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(PageOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the ordinal ties parcels to the declaration order of PageOrientation. Adding or
        // reordering its constants shifts how existing parcels decode. The value -1 marks null.
        dest.writeInt(this.orientation == null ? -1 : this.orientation.ordinal());
    }

    protected PDFViewOrientationChanged(Parcel in) {
        int tmpOrientation = in.readInt();
        // The reading side uses the same -1 sentinel. An ordinal beyond the enum's length throws
        // instead of returning null.
        this.orientation = tmpOrientation == -1 ? null : PageOrientation.values()[tmpOrientation];
    }

    public static final Creator<PDFViewOrientationChanged> CREATOR = new Creator<PDFViewOrientationChanged>() {
        @Override
        public PDFViewOrientationChanged createFromParcel(Parcel source) {
            return new PDFViewOrientationChanged(source);
        }

        @Override
        public PDFViewOrientationChanged[] newArray(int size) {
            return new PDFViewOrientationChanged[size];
        }
    };
}

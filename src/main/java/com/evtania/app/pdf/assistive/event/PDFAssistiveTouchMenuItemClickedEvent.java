/*
 * Event reporting a tap on a side menu entry, carrying the top-level index, the child index and
 * the entry's title. All three fields are final and set once, either by the constructor or from a
 * parcel that stores index, subIndex, then title.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 侧边栏菜单点击事件
 */
public class PDFAssistiveTouchMenuItemClickedEvent implements Parcelable {
    private final int index;
    private final int subIndex;
    private final String title;

    public PDFAssistiveTouchMenuItemClickedEvent(int index, int subIndex, String title) {
        this.index = index;
        this.subIndex = subIndex;
        this.title = title;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading constructor takes the ints in this same order, so swapping them here would
        // swap them on the receiving side. Example: (3, 1, title) must arrive as index 3, subIndex
        // 1.
        dest.writeInt(this.index);
        dest.writeInt(this.subIndex);
        dest.writeString(this.title);
    }

    protected PDFAssistiveTouchMenuItemClickedEvent(Parcel in) {
        this.index = in.readInt();
        this.subIndex = in.readInt();
        this.title = in.readString();
    }

    public static final Creator<PDFAssistiveTouchMenuItemClickedEvent> CREATOR = new Creator<PDFAssistiveTouchMenuItemClickedEvent>() {
        @Override
        public PDFAssistiveTouchMenuItemClickedEvent createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemClickedEvent(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemClickedEvent[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemClickedEvent[size];
        }
    };
}

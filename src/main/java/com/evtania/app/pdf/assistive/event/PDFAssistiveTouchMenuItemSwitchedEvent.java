/*
 * Carries one toggle of an assistive touch side menu switch across a Parcel: the menu and sub-item
 * indices, the item title and the switch's new state. All fields are final. They are set either by
 * the public constructor or by reading a Parcel in the order writeToParcel wrote them, and CREATOR
 * uses that reading constructor to rebuild the event on the receiving side.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 侧边栏菜单开关切换事件: the menu index, sub-item index, title and the new switch state.
 */
public class PDFAssistiveTouchMenuItemSwitchedEvent implements Parcelable {
    private final int index;
    private final int subIndex;
    private final String title;
    private final boolean switched;

    public PDFAssistiveTouchMenuItemSwitchedEvent(int index, int subIndex, String title, boolean switched) {
        this.index = index;
        this.subIndex = subIndex;
        this.title = title;
        this.switched = switched;
    }

    public int getIndex() {
        return index;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSwitched() {
        return switched;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order int, int, String, byte must match the read order in the Parcel
        // constructor. Reordering one side alone misreads every field after the change.
        dest.writeInt(this.index);
        dest.writeInt(this.subIndex);
        dest.writeString(this.title);
        // The state goes as one byte, 1 for true and 0 for false. Reading treats any nonzero byte
        // as true.
        dest.writeByte(this.switched ? (byte) 1 : (byte) 0);
    }

    protected PDFAssistiveTouchMenuItemSwitchedEvent(Parcel in) {
        this.index = in.readInt();
        this.subIndex = in.readInt();
        this.title = in.readString();
        this.switched = in.readByte() != 0;
    }

    public static final Creator<PDFAssistiveTouchMenuItemSwitchedEvent> CREATOR = new Creator<PDFAssistiveTouchMenuItemSwitchedEvent>() {
        @Override
        public PDFAssistiveTouchMenuItemSwitchedEvent createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemSwitchedEvent(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemSwitchedEvent[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemSwitchedEvent[size];
        }
    };
}

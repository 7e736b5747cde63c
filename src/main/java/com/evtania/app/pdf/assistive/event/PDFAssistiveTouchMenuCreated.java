/*
 * Event announcing a created side menu. It wraps a PersistableAssistiveTouchMenu and exposes it
 * through the AssistiveTouchMenu interface, and the whole menu, including its creator, travels
 * inside the parcel.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.assistive.PersistableAssistiveTouchMenu;

/**
 * 侧边栏创建事件
 */
public class PDFAssistiveTouchMenuCreated implements Parcelable {
    /**
     * Held as the concrete class so it can be passed to writeParcelable and read back with that
     * class's loader; getMenu widens it to the interface.
     */
    private final PersistableAssistiveTouchMenu menu;

    public PDFAssistiveTouchMenuCreated(PersistableAssistiveTouchMenu menu) {
        this.menu = menu;
    }

    public AssistiveTouchMenu getMenu() {
        return menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.menu, flags);
    }

    protected PDFAssistiveTouchMenuCreated(Parcel in) {
        // PersistableAssistiveTouchMenu's class loader is used to find its CREATOR while reading.
        this.menu = in.readParcelable(PersistableAssistiveTouchMenu.class.getClassLoader());
    }

    public static final Creator<PDFAssistiveTouchMenuCreated> CREATOR = new Creator<PDFAssistiveTouchMenuCreated>() {
        @Override
        public PDFAssistiveTouchMenuCreated createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuCreated(source);
        }

        @Override
        public PDFAssistiveTouchMenuCreated[] newArray(int size) {
            return new PDFAssistiveTouchMenuCreated[size];
        }
    };
}

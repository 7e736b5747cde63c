/*
 * Event carrying one changed side menu entry; PersistableAssistiveTouchMenu.publishMenuUpdate
 * wraps entries in it for broadcast. Parceling writes only the entry, and reading uses the entry
 * class's loader to rebuild it.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;

/**
 * 更新侧边栏菜单事件
 */
public class PDFAssistiveTouchMenuItemUpdated implements Parcelable {
    /**
     * May be null: writeParcelable stores the null and reading then returns null.
     */
    private PDFAssistiveTouchMenu.Menu menu;

    public PDFAssistiveTouchMenuItemUpdated(PDFAssistiveTouchMenu.Menu menu) {
        this.menu = menu;
    }

    public PDFAssistiveTouchMenu.Menu getMenu() {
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

    protected PDFAssistiveTouchMenuItemUpdated(Parcel in) {
        this.menu = in.readParcelable(PDFAssistiveTouchMenu.Menu.class.getClassLoader());
    }

    public static final Creator<PDFAssistiveTouchMenuItemUpdated> CREATOR = new Creator<PDFAssistiveTouchMenuItemUpdated>() {
        @Override
        public PDFAssistiveTouchMenuItemUpdated createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemUpdated(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemUpdated[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemUpdated[size];
        }
    };
}

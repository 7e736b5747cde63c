/*
 * Default side menu builder. It owns a titled PDFAssistiveTouchMenu created at construction and
 * delegates adding and top-level lookup to it. findMenuItem chains getMenuAt with the parent
 * entry's findChild, returning null when the parent is missing. Parceling writes the title and
 * then the menu, and the parcel constructor reads them back in that order; the XML and JSON
 * subclasses reuse both, so they share this format.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;

/**
 * 侧边栏菜单
 */
public class DefaultAssistiveTouchMenuCreator implements AssistiveTouchMenuCreator {
    private final String title;
    private PDFAssistiveTouchMenu menu;

    public DefaultAssistiveTouchMenuCreator(String title) {
        this.title = title;
        this.menu = new PDFAssistiveTouchMenu(title);
    }

    @Override
    public PDFAssistiveTouchMenu.Menu resolveMenu(PDFAssistiveTouchMenu.Menu existedMenu) {
        // Passes the given entry to the owned menu's addMenu and returns whatever that call
        // returns.
        return menu.addMenu(existedMenu);
    }

    @Override
    public PDFAssistiveTouchMenu getMenu() {
        return menu;
    }

    @Override
    public PDFAssistiveTouchMenu.Menu findMenuItem(int position, int child) {
        // Example: findMenuItem(2, 0) looks up top-level entry 2, then its child 0. If entry 2 is
        // absent, null comes back and findChild is never called.
        PDFAssistiveTouchMenu.Menu parentMenu = getMenuAt(position);
        if (parentMenu != null) {
            return parentMenu.findChild(child);
        } else {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Type getType() {
        return Type.DEFAULT;
    }

    @Override
    public PDFAssistiveTouchMenu.Menu getMenuAt(int position) {
        return menu.getMenuAt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeParcelable(this.menu, flags);
    }

    protected DefaultAssistiveTouchMenuCreator(Parcel in) {
        this.title = in.readString();
        // Must mirror writeToParcel: the title string first, then the menu parcelable, which is
        // located through PDFAssistiveTouchMenu's class loader.
        this.menu = in.readParcelable(PDFAssistiveTouchMenu.class.getClassLoader());
    }

    public static final Creator<DefaultAssistiveTouchMenuCreator> CREATOR = new Creator<DefaultAssistiveTouchMenuCreator>() {
        @Override
        public DefaultAssistiveTouchMenuCreator createFromParcel(Parcel source) {
            return new DefaultAssistiveTouchMenuCreator(source);
        }

        @Override
        public DefaultAssistiveTouchMenuCreator[] newArray(int size) {
            return new DefaultAssistiveTouchMenuCreator[size];
        }
    };
}

/*
 * Holds a tab's id, title and ordered list of action buttons, and carries them across a Parcel.
 * writeToParcel and the Parcel constructor use the same order (id, title, button list), and
 * CREATOR builds tabs through that constructor, so the two must change together.
 */
package com.evtania.app.pdf.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

import java.util.ArrayList;

/**
 * A custom navigation tab: an id, a title and its action buttons in order.
 */
public class SimpleNavigationTab implements CustomNavigationTab.Tab {

    private final int id;
    private final String title;
    private final ArrayList<CustomNavigationTab.ActionButton> actionButtons = new ArrayList<>();

    public SimpleNavigationTab(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns the tab's own list, not a copy, so changes made through it change the tab.
     */
    @Override
    public ArrayList<CustomNavigationTab.ActionButton> getActionButtons() {
        return actionButtons;
    }

    /**
     * A null button is ignored and null is returned; the same button may be added more than once.
     */
    @Override
    public CustomNavigationTab.ActionButton addActionButton(CustomNavigationTab.ActionButton button) {
        if (button != null) {
            actionButtons.add(button);
        }
        return button;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeList(actionButtons);
    }

    @SuppressWarnings("unchecked")
    protected SimpleNavigationTab(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        // writeList stores each button with its class name, so readList needs a class loader that
        // can find the button classes; it appends to the empty list the field initializer has just
        // created.
        in.readList(actionButtons, SimpleNavigationTab.class.getClassLoader());
    }

    public static final Parcelable.Creator<SimpleNavigationTab> CREATOR = new Parcelable.Creator<SimpleNavigationTab>() {
        @Override
        public SimpleNavigationTab createFromParcel(Parcel source) {
            return new SimpleNavigationTab(source);
        }

        @Override
        public SimpleNavigationTab[] newArray(int size) {
            return new SimpleNavigationTab[size];
        }
    };
}

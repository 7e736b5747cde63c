/*
 * Describes one thing a user-defined navigation tab did. It is either an action button or an
 * option item pressed, identified by buttonId, or the tab itself selected or unselected,
 * identified by tab. Each public constructor fills only one of the two, leaving the other at 0 or
 * null, so readers should check type before using either.
 */
package com.evtania.app.pdfkit.viewer.internal.event.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

public class UserDefinedTabActionEvent implements Parcelable {
    private CustomNavigationTab.Tab tab;
    private Type type;

    /**
     * Each constant is sent as its ordinal, so reordering or inserting constants changes what a
     * received number means; for example, TAB_SELECTED travels as 2.
     */
    public enum Type {
        ACTION_BUTTON,
        OPTION_ITEM,
        TAB_SELECTED,
        TAB_UNSELECTED,
    }

    private int buttonId;


    public UserDefinedTabActionEvent(int buttonId, Type type) {
        this.buttonId = buttonId;
        this.type = type;
    }

    public int getButtonId() {
        return buttonId;
    }

    public CustomNavigationTab.Tab getTab() {
        return tab;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1, and the Parcel constructor maps -1 back to null instead of
        // indexing values().
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.buttonId);
        dest.writeParcelable(this.tab, flags);
    }

    public UserDefinedTabActionEvent(CustomNavigationTab.Tab tab, Type type) {
        this.type = type;
        this.tab = tab;
    }

    protected UserDefinedTabActionEvent(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.buttonId = in.readInt();
        this.tab = in.readParcelable(CustomNavigationTab.Tab.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserDefinedTabActionEvent> CREATOR = new Parcelable.Creator<UserDefinedTabActionEvent>() {
        @Override
        public UserDefinedTabActionEvent createFromParcel(Parcel source) {
            return new UserDefinedTabActionEvent(source);
        }

        @Override
        public UserDefinedTabActionEvent[] newArray(int size) {
            return new UserDefinedTabActionEvent[size];
        }
    };
}

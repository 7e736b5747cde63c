package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

/**
 * WPS menu bar items shown but disabled while a document is open.
 */
public class WPSMenuBarViewDisabledList implements Parcelable {

    /**
     * The WPS menu bar items, named as in the "disabledMenuItems" option of a launch (the items
     * that WPSDisallowedActionList covers are not among them).
     */
    public enum NamedMenuItem {
        AT_SAVE,
        AT_SAVEAS,
        AT_COPY,
        AT_CUT,
        AT_PASTE,
        AT_EDIT_TEXT,
        AT_EDIT_PICTURE,
        AT_EDIT_SHAPE,
        AT_EDIT_CHART,
        AT_SHARE,
        AT_PRINT,
        AT_SPELLCHECK,
        AT_SHARE_PLAY,
        AT_GRID_BACKBOARD
    }

    /**
     * Called once for each item, in enum order, with whether it is disabled.
     */
    public interface Itr {
        void visit(WPSMenuBarViewDisabledList self, String itemName, boolean disabled);
    }

    private final EnumSet<NamedMenuItem> items = EnumSet.noneOf(NamedMenuItem.class);

    public WPSMenuBarViewDisabledList() {
    }

    public void setDisabled(NamedMenuItem item, boolean disabled) {
        if (disabled) {
            items.add(item);
        } else {
            items.remove(item);
        }
    }

    public void traverse(Itr itr) {
        for (NamedMenuItem item : NamedMenuItem.values()) {
            itr.visit(this, item.name(), items.contains(item));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.size());
        for (NamedMenuItem item : items) {
            dest.writeString(item.name());
        }
    }

    protected WPSMenuBarViewDisabledList(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            items.add(NamedMenuItem.valueOf(in.readString()));
        }
    }

    public static final Creator<WPSMenuBarViewDisabledList> CREATOR = new Creator<WPSMenuBarViewDisabledList>() {
        @Override
        public WPSMenuBarViewDisabledList createFromParcel(Parcel source) {
            return new WPSMenuBarViewDisabledList(source);
        }

        @Override
        public WPSMenuBarViewDisabledList[] newArray(int size) {
            return new WPSMenuBarViewDisabledList[size];
        }
    };
}

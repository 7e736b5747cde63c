package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

/**
 * WPS menu bar items hidden while a document is open.
 */
public class WPSMenuBarViewHiddenList implements Parcelable {

    /**
     * The WPS menu bar items, named as in the "disabledMenuItems" option of a launch (the items
     * that WPSDisallowedActionList covers are not among them).
     */
    public enum Names {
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
     * Called once for each item, in enum order, with whether it is hidden.
     */
    public interface Itr {
        void visit(WPSMenuBarViewHiddenList self, String itemName, boolean hidden);
    }

    private final EnumSet<Names> items = EnumSet.noneOf(Names.class);

    public WPSMenuBarViewHiddenList() {
    }

    public void setItem(Names item, boolean hidden) {
        if (hidden) {
            items.add(item);
        } else {
            items.remove(item);
        }
    }

    public void traverse(Itr itr) {
        for (Names item : Names.values()) {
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
        for (Names item : items) {
            dest.writeString(item.name());
        }
    }

    protected WPSMenuBarViewHiddenList(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            items.add(Names.valueOf(in.readString()));
        }
    }

    public static final Creator<WPSMenuBarViewHiddenList> CREATOR = new Creator<WPSMenuBarViewHiddenList>() {
        @Override
        public WPSMenuBarViewHiddenList createFromParcel(Parcel source) {
            return new WPSMenuBarViewHiddenList(source);
        }

        @Override
        public WPSMenuBarViewHiddenList[] newArray(int size) {
            return new WPSMenuBarViewHiddenList[size];
        }
    };
}

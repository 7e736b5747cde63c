package com.evtania.app.office.wps.params;

import android.os.Parcel;

/**
 * WPS menu bar items hidden while a document is open: the disabled list's body under the names its callers use.
 */
public class WPSMenuBarViewHiddenList extends WPSMenuBarViewDisabledList {

    /**
     * The same items, in the same order, as {@link WPSMenuBarViewDisabledList.NamedMenuItem}.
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

    public WPSMenuBarViewHiddenList() {
    }

    public void setItem(Names item, boolean hidden) {
        setDisabled(NamedMenuItem.valueOf(item.name()), hidden);
    }

    public void traverse(final Itr itr) {
        traverse((WPSMenuBarViewDisabledList.Itr) (self, itemName, hidden) -> itr.visit(this, itemName, hidden));
    }

    protected WPSMenuBarViewHiddenList(Parcel in) {
        super(in);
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

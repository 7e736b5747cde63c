/*
 * Keeps tabs in a SparseArray keyed by id, creates each one as a SimpleNavigationTab, and parcels
 * the whole array with one writeSparseArray call. Lookup by id uses the array directly, while
 * findTabByTitle and getTabs walk it in ascending key order.
 */
package com.evtania.app.pdf.navigation;

import android.os.Parcel;
import android.util.SparseArray;

import com.evtania.app.pdf.navigation.impl.SimpleNavigationTab;

public class DefaultNavigationTabCreator implements CustomNavigationTabCreator {
    private SparseArray<CustomNavigationTab.Tab> tabs = new SparseArray<>();


    @Override
    public CustomNavigationTab.Tab getTab(int id) {
        // Returns null when no tab has this id.
        return tabs.get(id);
    }

    @Override
    public CustomNavigationTab.Tab createTab(int id, String title) {
        // Replaces any tab already stored under the same id, so getTab no longer returns the older
        // instance.
        SimpleNavigationTab tab = new SimpleNavigationTab(id, title);
        tabs.put(id, tab);
        return tab;
    }

    @Override
    public boolean isEmpty() {
        return tabs.size() == 0;
    }

    @Override
    public CustomNavigationTab.Tab findTabByTitle(String title) {
        for (int i = 0; i < tabs.size(); i++) {
            CustomNavigationTab.Tab tab = tabs.valueAt(i);
            // Title matching is exact and case-sensitive. When two tabs share a title, the one
            // with the smaller id wins, because SparseArray indexes in ascending key order. A null
            // title argument never matches.
            if (tab != null && tab.getTitle() != null && tab.getTitle().equals(title)) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseArray(tabs);
    }

    @Override
    public CustomNavigationTab.Tab[] getTabs() {
        // Builds a new array that shares the Tab objects with the registry; for ids 5 and 2 it
        // yields [tab 2, tab 5].
        CustomNavigationTab.Tab[] tabs = new CustomNavigationTab.Tab[this.tabs.size()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = this.tabs.valueAt(i);
        }

        return tabs;
    }

    public static final Creator<DefaultNavigationTabCreator> CREATOR = new Creator<DefaultNavigationTabCreator>() {
        @Override
        public DefaultNavigationTabCreator createFromParcel(Parcel source) {
            return new DefaultNavigationTabCreator(source);
        }

        @Override
        public DefaultNavigationTabCreator[] newArray(int size) {
            return new DefaultNavigationTabCreator[size];
        }
    };

    public DefaultNavigationTabCreator() {
    }

    protected DefaultNavigationTabCreator(Parcel in) {
        // The Tab interface's class loader is passed so readSparseArray can resolve the stored tab
        // classes.
        this.tabs = in.readSparseArray(CustomNavigationTab.Tab.class.getClassLoader());
    }
}

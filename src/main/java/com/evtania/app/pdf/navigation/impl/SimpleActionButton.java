/*
 * Implements a navigation tab action button that is also its own options list. getOptions returns
 * this, so options added through addOption or addOptionWithState live in the same object as the
 * id, title, icon and enabled flag. The button and each option Entry are Parcelable. The button
 * writes its fields and then its option list, and the Parcel constructor reads them back in that
 * order, rebuilding entries through Entry's CREATOR. getType always reports a plain button,
 * whether or not options exist.
 */
package com.evtania.app.pdf.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A button of a custom navigation tab: id, title, icon resource, enabled state and an optional
 * options menu.
 */
public class SimpleActionButton implements CustomNavigationTab.ActionButton,
        CustomNavigationTab.ActionButton.Options {

    private final int id;
    private final String title;
    private final int icon;
    /**
     * A new button starts enabled; only setEnabled or reading from a Parcel changes that.
     */
    private boolean enabled = true;
    private final List<CustomNavigationTab.ActionButton.OptionEntry> options = new ArrayList<>();

    public SimpleActionButton(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public Type getType() {
        return Type.BUTTON;
    }

    @Override
    public CustomNavigationTab.ActionButton.Options getOptions() {
        // Callers of getOptions see and change this button's own list, since the button itself is
        // returned.
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void addOption(int id, String title) {
        // An option added without a state starts with its enabled flag true.
        addOptionWithState(id, title, true);
    }

    @Override
    public void addOptionWithState(int id, String title, boolean activated) {
        // Options keep insertion order, and nothing checks ids, so a repeated id becomes a second
        // entry.
        options.add(new Entry(id, title, activated));
    }

    @Override
    public boolean isEmpty() {
        return options.isEmpty();
    }

    @Override
    public CustomNavigationTab.ActionButton.OptionEntry get(int index) {
        // Indices follow insertion order; an index outside 0 to size minus 1 throws from List.get.
        return options.get(index);
    }

    @Override
    public Iterator<CustomNavigationTab.ActionButton.OptionEntry> iterator() {
        return options.iterator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(icon);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        // writeList stores each Entry as a Parcelable together with its class name, which lets
        // readList in the Parcel constructor find Entry.CREATOR.
        dest.writeList(options);
    }

    @SuppressWarnings("unchecked")
    protected SimpleActionButton(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.icon = in.readInt();
        this.enabled = in.readByte() != 0;
        // Entry's class loader is passed so the Parcel can resolve the Entry class while
        // rebuilding. The entries are appended to the list, which the field initializer has
        // already made empty.
        in.readList(options, Entry.class.getClassLoader());
    }

    public static final Parcelable.Creator<SimpleActionButton> CREATOR = new Parcelable.Creator<SimpleActionButton>() {
        @Override
        public SimpleActionButton createFromParcel(Parcel source) {
            return new SimpleActionButton(source);
        }

        @Override
        public SimpleActionButton[] newArray(int size) {
            return new SimpleActionButton[size];
        }
    };

    /**
     * One entry of the options menu.
     */
    public static class Entry implements CustomNavigationTab.ActionButton.OptionEntry {
        private final int id;
        private final String title;
        /**
         * Unlike id and title this is not final, because setEnabled can change it after creation.
         */
        private boolean enabled;

        Entry(int id, String title, boolean enabled) {
            this.id = id;
            this.title = title;
            this.enabled = enabled;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        }

        public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel source) {
                // Java evaluates arguments left to right, so the reads follow the write order of
                // id, title, then the enabled byte, where any nonzero byte reads as enabled.
                return new Entry(source.readInt(), source.readString(), source.readByte() != 0);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
    }
}

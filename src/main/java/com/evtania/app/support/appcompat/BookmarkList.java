/*
 * Holds a list of bookmark strings and carries it through an Android Parcel: writeToParcel writes
 * the list, and the Parcel constructor that CREATOR calls rebuilds it.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookmarkList implements Parcelable {

    private List<String> bookmarks = new ArrayList<>();

    public BookmarkList() {
    }

    public List<String> getBookmarks() {
        return bookmarks;
    }

    /**
     * Keeps the given list reference itself, so a null passed here is written to the Parcel as a
     * null list and read back as null.
     */
    public void setBookmarks(List<String> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.bookmarks);
    }

    protected BookmarkList(Parcel in) {
        this.bookmarks = in.createStringArrayList();
    }

    public static final Parcelable.Creator<BookmarkList> CREATOR = new Parcelable.Creator<BookmarkList>() {
        @Override
        public BookmarkList createFromParcel(Parcel source) {
            return new BookmarkList(source);
        }

        @Override
        public BookmarkList[] newArray(int size) {
            return new BookmarkList[size];
        }
    };
}

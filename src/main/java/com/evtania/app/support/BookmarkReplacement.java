/*
 * Holds one bookmark name with its replacement text and carries the pair in two formats: a data
 * stream through write and read, and an Android Parcel through writeToParcel and CREATOR. Each
 * format writes the name first and the replacement second, and each reader must consume them in
 * that order.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Office文档书签的替换模型，用于整体替换文档内各种名称的书签
 */
public class BookmarkReplacement implements Parcelable {
    private String bookmarkName;
    private String replacement;

    public BookmarkReplacement(String name, String replacement) {
        this.bookmarkName = name;
        this.replacement = replacement;
    }

    /**
     * Uses the no-argument constructor and reads fields in the order write emits them; a stream
     * that ends early throws EOFException.
     */
    public static BookmarkReplacement read(DataInputStream dis) throws IOException {
        BookmarkReplacement bookmarkReplacement = new BookmarkReplacement();
        bookmarkReplacement.bookmarkName = dis.readUTF();
        bookmarkReplacement.replacement = dis.readUTF();
        return bookmarkReplacement;
    }

    public String getBookmarkName() {
        return bookmarkName;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setBookmarkName(String bookmarkName) {
        this.bookmarkName = bookmarkName;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    /**
     * writeUTF throws NullPointerException on a null field and UTFDataFormatException when a value
     * encodes to more than 65535 bytes, so both fields must be set and bounded first.
     */
    public void write(DataOutputStream dos) throws IOException {

        dos.writeUTF(bookmarkName);
        dos.writeUTF(replacement);
    }

    @Override
    public String toString() {
        return "BookmarkReplacement{" +
                "bookmarkName='" + bookmarkName + '\'' +
                ", replacement='" + replacement + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel strings may be null, unlike the stream format; the order here must match the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookmarkName);
        dest.writeString(this.replacement);
    }

    public BookmarkReplacement() {
    }

    protected BookmarkReplacement(Parcel in) {
        this.bookmarkName = in.readString();
        this.replacement = in.readString();
    }

    public static final Parcelable.Creator<BookmarkReplacement> CREATOR = new Parcelable.Creator<BookmarkReplacement>() {
        @Override
        public BookmarkReplacement createFromParcel(Parcel source) {
            return new BookmarkReplacement(source);
        }

        @Override
        public BookmarkReplacement[] newArray(int size) {
            return new BookmarkReplacement[size];
        }
    };
}

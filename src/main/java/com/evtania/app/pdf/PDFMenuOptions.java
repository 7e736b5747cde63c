/*
 * Holds eight on/off flags for viewer menu features and carries them between components as a
 * Parcelable. Each flag has a plain setter and an is-getter. Each also has enable and disable
 * methods that return this, so options can be built in one expression such as new
 * PDFMenuOptions().enableSearch().disablePrint(). Search and bookmark start off; share, print,
 * annotate, comment, zoom and thumbnail start on.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFMenuOptions implements Parcelable {

    /**
     * These initial values hold only for the public constructor; the Parcel constructor overwrites
     * every flag from the parcel.
     */
    private boolean search = false;
    private boolean bookmark = false;
    private boolean share = true;
    private boolean print = true;
    private boolean annotate = true;
    private boolean comment = true;
    private boolean zoom = true;
    private boolean thumbnail = true;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.search ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bookmark ? (byte) 1 : (byte) 0);
        dest.writeByte(this.share ? (byte) 1 : (byte) 0);
        dest.writeByte(this.print ? (byte) 1 : (byte) 0);
        dest.writeByte(this.annotate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.comment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.zoom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.thumbnail ? (byte) 1 : (byte) 0);
    }

    public PDFMenuOptions() {
    }

    /**
     * Any nonzero byte reads as true; all eight reads must mirror writeToParcel's order exactly.
     */
    protected PDFMenuOptions(Parcel in) {
        this.search = in.readByte() != 0;
        this.bookmark = in.readByte() != 0;
        this.share = in.readByte() != 0;
        this.print = in.readByte() != 0;
        this.annotate = in.readByte() != 0;
        this.comment = in.readByte() != 0;
        this.zoom = in.readByte() != 0;
        this.thumbnail = in.readByte() != 0;
    }

    /**
     * Rebuilds options through the Parcel constructor, so the receiver gets the sender's flags
     * rather than the field defaults.
     */
    public static final Parcelable.Creator<PDFMenuOptions> CREATOR = new Parcelable.Creator<PDFMenuOptions>() {
        @Override
        public PDFMenuOptions createFromParcel(Parcel source) {
            return new PDFMenuOptions(source);
        }

        @Override
        public PDFMenuOptions[] newArray(int size) {
            return new PDFMenuOptions[size];
        }
    };

    public boolean isBookmarkEnabled() {
        return bookmark;
    }

    public boolean isPrintEnabled() {
        return print;
    }

    public boolean isZoomEnabled() {
        return zoom;
    }

    public boolean isSearchEnabled() {
        return search;
    }

    /**
     * The set methods return void and can't be chained, unlike the enable and disable methods.
     */
    public void setThumbnailEnabled(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAnnotateEnabled(boolean annotate) {
        this.annotate = annotate;
    }

    public void setShareEnabled(boolean share) {
        this.share = share;
    }

    public void setCommentEnabled(boolean comment) {
        this.comment = comment;
    }

    public void setBookmarkEnabled(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public void setPrintEnabled(boolean print) {
        this.print = print;
    }

    public void setZoomEnabled(boolean zoom) {
        this.zoom = zoom;
    }

    public void setSearchEnabled(boolean search) {
        this.search = search;
    }

    /**
     * Like every enable and disable method here, this changes this instance and returns it rather
     * than a copy, so all holders of the instance see the change.
     */
    public PDFMenuOptions enableSearch() {
        this.search = true;
        return this;
    }

    public PDFMenuOptions disableThumbnail() {
        this.thumbnail = false;
        return this;
    }

    public PDFMenuOptions disableAnnotate() {
        this.annotate = false;
        return this;
    }

    public PDFMenuOptions disableShare() {
        this.share = false;
        return this;
    }

    public PDFMenuOptions disableComment() {
        this.comment = false;
        return this;
    }

    public PDFMenuOptions disableBookmark() {
        this.bookmark = false;
        return this;
    }

    public PDFMenuOptions disablePrint() {
        this.print = false;
        return this;
    }

    public PDFMenuOptions disableZoom() {
        this.zoom = false;
        return this;
    }

    public PDFMenuOptions enableThumbnail() {
        this.thumbnail = true;
        return this;
    }

    public PDFMenuOptions enableAnnotate() {
        this.annotate = true;
        return this;
    }

    public PDFMenuOptions enableShare() {
        this.share = true;
        return this;
    }

    public PDFMenuOptions enableComment() {
        this.comment = true;
        return this;
    }

    public PDFMenuOptions enableBookmark() {
        this.bookmark = true;
        return this;
    }

    public PDFMenuOptions enablePrint() {
        this.print = true;
        return this;
    }

    public PDFMenuOptions enableZoom() {
        this.zoom = true;
        return this;
    }

    public PDFMenuOptions disableSearch() {
        this.search = false;
        return this;
    }

    public boolean isThumbnailEnabled() {
        return thumbnail;
    }

    public boolean isAnnotateEnabled() {
        return annotate;
    }

    public boolean isShareEnabled() {
        return share;
    }

    public boolean isCommentEnabled() {
        return comment;
    }
}

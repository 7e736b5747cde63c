/*
 * Describes one saved handwriting record as up to three files: the stroke data file, an optional
 * preview thumbnail and an optional signature image. It is a Parcelable, so it can be passed
 * between Android components. infer builds a record from a data file by looking for image files
 * beside it, placeholder points all three slots at one file and marks the record as an image, and
 * the public constructor takes the three files as given. Equality and hashing rest on the data
 * file alone, so records that differ only in their images compare equal.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 手写数据描述类
 */
public class StrokesItem implements Parcelable {

    /**
     * 用户签批键名
     */
    public static final String STROKES_FILE_KEY = "strokes_file";

    public static final String STROKES_DIR = "strokes";

    private File dataFile;

    private File thumbnailFile;

    private File signatureFile;

    /**
     * Set to true only by placeholder or when read back from a parcel; infer and the public
     * constructor leave it false.
     */
    private boolean image;

    /**
     * Lets infer start from an item whose fields are all null.
     */
    private StrokesItem() {
    }

    /**
     * A null file gives an item with every field null. For /x/strokes/a.ebs it looks in
     * /x/strokes/thumbnails for a.ebs_view.png and a.ebs_sign.png. Each image is kept only if it
     * exists at call time, but the data file is kept even if it does not exist.
     */
    public static StrokesItem infer(File file) {
        StrokesItem strokesItem = new StrokesItem();
        if (null != file) {
            strokesItem.dataFile = file;
            // When the file has no parent, File(null, "thumbnails") acts like new
            // File("thumbnails"), a path relative to the working directory.
            File thumbnailPath = new File(file.getParentFile(), "thumbnails");
            if (thumbnailPath.exists()) {
                strokesItem.thumbnailFile = new File(thumbnailPath, file.getName() + "_view.png");
                if (!strokesItem.thumbnailFile.exists()) strokesItem.thumbnailFile = null;

                strokesItem.signatureFile = new File(thumbnailPath, file.getName() + "_sign.png");
                if (!strokesItem.signatureFile.exists()) strokesItem.signatureFile = null;

            }
        }
        return strokesItem;
    }

    /**
     * The one file fills the data, thumbnail and signature slots. A null file still yields an item
     * flagged as an image.
     */
    public static StrokesItem placeholder(File file) {
        StrokesItem item = new StrokesItem(file, file, file);
        item.image = true;
        return item;
    }

    /**
     * Each existing file is deleted on its own, and the result of delete is ignored. For a
     * placeholder all three slots are the same file, so the second and third existence checks are
     * false.
     */
    public void deleteFiles() {
        if (null != dataFile) {
            if (dataFile.exists()) {
                dataFile.delete();
            }
        }
        if (null != thumbnailFile) {
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
        }
        if (null != signatureFile) {
            if (signatureFile.exists()) {
                signatureFile.delete();
            }
        }
    }

    public File getDataFile() {
        return dataFile;
    }

    public File getSignatureFile() {
        return signatureFile;
    }

    public File getThumbnailFile() {
        return thumbnailFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (three files, then the flag as 0 or 1) must match the reads in the
        // Parcel constructor below, or fields will be swapped when the item is restored.
        dest.writeSerializable(dataFile);
        dest.writeSerializable(thumbnailFile);
        dest.writeSerializable(signatureFile);
        dest.writeInt(this.image ? 1 : 0);
    }

    /**
     * Leaves image false; only placeholder sets it.
     */
    public StrokesItem(File dataFile, File thumbnailFile, File signatureFile) {
        this.dataFile = dataFile;
        this.thumbnailFile = thumbnailFile;
        this.signatureFile = signatureFile;
    }

    protected StrokesItem(Parcel in) {
        this.dataFile = (File) in.readSerializable();
        this.thumbnailFile = (File) in.readSerializable();
        this.signatureFile = (File) in.readSerializable();
        this.image = in.readInt() == 1;
    }

    public static final Creator<StrokesItem> CREATOR = new Creator<StrokesItem>() {
        @Override
        public StrokesItem createFromParcel(Parcel source) {
            return new StrokesItem(source);
        }

        @Override
        public StrokesItem[] newArray(int size) {
            return new StrokesItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (null == o || getClass() != o.getClass())
            return false;

        StrokesItem that = (StrokesItem) o;
        // Thumbnail, signature and image flag are ignored, so an inferred item and a placeholder
        // equal each other when both have the same data file.
        return dataFile == null ? that.dataFile == null : dataFile.equals(that.dataFile);
    }

    public boolean isImage() {
        return this.image;
    }

    public boolean hasDataFile() {
        // Checks the disk at call time, so the result can change after deleteFiles or after an
        // external delete.
        return null != dataFile && dataFile.exists();
    }

    @Override
    public int hashCode() {
        // Hashes only the data file, matching equals.
        return dataFile == null ? 0 : dataFile.hashCode();
    }

    @Override
    public String toString() {
        return "{" +
                "data=" + dataFile +
                ", thumbnail=" + thumbnailFile +
                ", signature=" + signatureFile +
                ", image=" + image +
                "}";
    }
}

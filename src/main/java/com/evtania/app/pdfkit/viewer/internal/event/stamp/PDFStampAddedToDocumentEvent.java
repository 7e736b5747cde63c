/*
 * Describes a stamp placed in a document: its x and y position, the stamp and image files, its
 * PDFStampData, and the page information. Which constructor is used decides the page information:
 * a single page index with a name, or a list of page numbers with labels. Setters let receivers
 * change the event after it is created. Parceling writes the fields in a fixed order and reads
 * them back in that same order. The modified flag is not parceled, so an unparceled copy has it
 * set to false.
 */
package com.evtania.app.pdfkit.viewer.internal.event.stamp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFStampData;

import java.io.File;
import java.util.ArrayList;

public class PDFStampAddedToDocumentEvent implements Parcelable {

    private int pageIndex;
    private String name;
    /**
     * Starts empty. The multi-page constructor replaces it with the caller's list, and the
     * single-page constructor keeps the empty list.
     */
    private ArrayList<Integer> pageNumbers = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private float x, y;
    private File stampFile;
    private File imageFile;
    private PDFStampData stampData;
    /**
     * Not written to the parcel, so on the receiving side it starts again at its false default.
     */
    private boolean modified = false;

    /**
     * Multi-page form. It leaves pageIndex at 0 and name null, and keeps the given lists by
     * reference without copying them, so later changes to those lists show through this event.
     */
    public PDFStampAddedToDocumentEvent(ArrayList<Integer> pageNumbers,
                                        ArrayList<String> labels,
                                        float x,
                                        float y,
                                        File stampFile,
                                        File imageFile,
                                        PDFStampData stampData) {

        this.pageNumbers = pageNumbers;
        this.labels = labels;
        this.x = x;
        this.y = y;
        this.stampFile = stampFile;
        this.imageFile = imageFile;
        this.stampData = stampData;
    }

    /**
     * Single-page form. It leaves pageNumbers and labels as their empty initial lists.
     */
    public PDFStampAddedToDocumentEvent(int pageIndex,
                                        String name,
                                        float x, float y,
                                        File stampFile,
                                        File imageFile,
                                        PDFStampData stampData) {
        this.pageIndex = pageIndex;
        this.name = name;
        this.x = x;
        this.y = y;
        this.stampFile = stampFile;
        this.imageFile = imageFile;
        this.stampData = stampData;
    }

    public PDFStampData getStampData() {
        return this.stampData;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public File getImageFile() {
        return this.imageFile;
    }


    public int getPageIndex() {
        return this.pageIndex;
    }

    public ArrayList<Integer> getPageNumbers() {
        return this.pageNumbers;
    }

    public File getStampFile() {
        return this.stampFile;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it. Adding a field means changing
     * both methods at the same position.
     */
    protected PDFStampAddedToDocumentEvent(Parcel in) {
        pageIndex = in.readInt();
        name = in.readString();
        // A fresh list is needed because readList adds the parcel's elements into the list it is
        // given.
        pageNumbers = new ArrayList<>();
        in.readList(pageNumbers, Integer.class.getClassLoader());
        labels = in.createStringArrayList();
        x = in.readFloat();
        y = in.readFloat();
        // Both files travel as Java serialized objects, read in the order they were written: stamp
        // file first, then image file.
        stampFile = (File) in.readSerializable();
        imageFile = (File) in.readSerializable();
        // Rebuilds the stamp data through its own Parcelable code, using its class loader to find
        // the type.
        stampData = in.readParcelable(PDFStampData.class.getClassLoader());
    }

    public static final Creator<PDFStampAddedToDocumentEvent> CREATOR = new Creator<PDFStampAddedToDocumentEvent>() {
        @Override
        public PDFStampAddedToDocumentEvent createFromParcel(Parcel in) {
            return new PDFStampAddedToDocumentEvent(in);
        }

        @Override
        public PDFStampAddedToDocumentEvent[] newArray(int size) {
            return new PDFStampAddedToDocumentEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setStampData(PDFStampData stampData) {
        this.stampData = stampData;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageNumbers(ArrayList<Integer> pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    public void setStampFile(File stampFile) {
        this.stampFile = stampFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here defines the parcel format that the protected constructor reads. The
        // modified flag is left out.
        parcel.writeInt(this.pageIndex);
        parcel.writeString(this.name);
        parcel.writeList(this.pageNumbers);
        parcel.writeStringList(this.labels);
        parcel.writeFloat(this.x);
        parcel.writeFloat(this.y);
        parcel.writeSerializable(this.stampFile);
        parcel.writeSerializable(this.imageFile);
        parcel.writeParcelable(this.stampData, i);
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}

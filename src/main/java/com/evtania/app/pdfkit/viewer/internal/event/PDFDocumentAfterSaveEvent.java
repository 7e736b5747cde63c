/*
 * Describes the result of a save: whether it succeeded, the saved file's path and name, and an
 * optional follow-up Action. Instances can be written to an Android Parcel and rebuilt from one.
 * The order in writeToParcel (successful, action, filePath, fileName) must match the Parcel
 * constructor exactly, because Parcel values are read by position.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFDocumentAfterSaveEvent implements Parcelable {

    /**
     * Each constant's ordinal is what gets written to a Parcel, so reordering or inserting
     * constants changes how a written parcel decodes.
     */
    public enum Action {
        EXIT,
        NONE
    }

    private boolean successful;

    /**
     * Both public constructors leave this null until setAction is called; a null action is
     * parcelled as -1.
     */
    private Action action;

    private String filePath;

    private String fileName;

    /**
     * Delegates with successful set to true.
     */
    public PDFDocumentAfterSaveEvent(String filePath, String fileName) {
        this(filePath, fileName, true);
    }

    public Action getAction() {
        return action;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean getSuccessful() {
        return successful;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public PDFDocumentAfterSaveEvent(String filePath, String fileName, boolean successful) {
        this.successful = successful;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    protected PDFDocumentAfterSaveEvent(Parcel in) {
        // The boolean is stored as one byte, 1 for true and 0 otherwise, so any nonzero byte reads
        // as true.
        this.successful = in.readByte() != 0;
        int tmpAction = in.readInt();
        // -1 marks a null action; any other value indexes Action.values(), so 0 gives EXIT and 1
        // gives NONE. A value outside that range throws ArrayIndexOutOfBoundsException.
        this.action = tmpAction == -1 ? null : Action.values()[tmpAction];
        this.filePath = in.readString();
        this.fileName = in.readString();
    }

    public static final Creator<PDFDocumentAfterSaveEvent> CREATOR = new Creator<PDFDocumentAfterSaveEvent>() {
        @Override
        public PDFDocumentAfterSaveEvent createFromParcel(Parcel source) {
            return new PDFDocumentAfterSaveEvent(source);
        }

        @Override
        public PDFDocumentAfterSaveEvent[] newArray(int size) {
            return new PDFDocumentAfterSaveEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.successful ? (byte) 1 : (byte) 0);
        // Writes -1 for null so the reader can tell it apart from ordinal 0 (EXIT).
        dest.writeInt(this.action == null ? -1 : this.action.ordinal());
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
    }
}

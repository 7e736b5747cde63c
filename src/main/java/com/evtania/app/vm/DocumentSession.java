/*
 * Describes one document being worked on: a numeric id, file identity and type, local and server
 * paths, and an upload URL. It is filled either through the full constructors or through setters
 * after the empty constructor. It can be passed through Java serialization or an Android Parcel.
 * The file type is kept as a string and turned into a Params.RawFileType only when read.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

import java.io.Serializable;

public class DocumentSession implements Serializable, Parcelable {
    private int id;
    private String fileId;
    private String fileName;
    private String fileType;
    private String dataType;
    private String filePath;
    private String serverPath;
    private String uploadUrl;

    public DocumentSession() {
    }

    private Params.RawFileType parseFileType() {
        if (fileType == null) {
            return Params.RawFileType.UNKNOWN;
        } else {
            return Params.RawFileType.valueOf(fileType);
        }
    }

    public String getDataType() {
        return dataType;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Goes through getFileType, so a null type yields "UNKNOWN" and an unrecognised one throws the
     * same exception.
     */
    public String getFileTypeName() {
        return getFileType().name();
    }

    /**
     * A null string maps to UNKNOWN. Any other value goes through Enum.valueOf, which matches
     * constant names exactly and throws IllegalArgumentException otherwise, so a lowercase or
     * unrecognised type string fails here rather than in the setter.
     */
    public Params.RawFileType getFileType() {
        if (fileType == null) {
            return Params.RawFileType.UNKNOWN;
        } else {
            return Params.RawFileType.valueOf(fileType);
        }
    }

    public int getId() {
        return id;
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Accepts any string without checking; a value that is not a RawFileType constant name only
     * fails later, when getFileType is called.
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    @Override
    public String toString() {
        return "DocumentSession{" +
                "id=" + id +
                ", fileId='" + fileId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileType='" + fileType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", serverPath='" + serverPath + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                '}';
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // filePath is written before dataType, which is not the field declaration order; the
        // Parcel constructor reads in this exact order, so both must change together.
        dest.writeInt(this.id);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        dest.writeString(this.filePath);
        dest.writeString(this.dataType);
        dest.writeString(this.serverPath);
        dest.writeString(this.uploadUrl);
    }

    /**
     * Delegates to the full constructor with id fixed at 0.
     */
    public DocumentSession(String fileId, String fileName, String fileType,
                           String dataType, String filePath, String serverPath, String uploadUrl) {
        this(0, fileId, fileName, fileType, dataType, filePath, serverPath, uploadUrl);
    }

    public DocumentSession(int id, String fileId, String fileName, String fileType,
                           String dataType, String filePath, String serverPath, String uploadUrl) {
        super();
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.dataType = dataType;
        this.filePath = filePath;
        this.serverPath = serverPath;
        this.uploadUrl = uploadUrl;
    }

    /**
     * Reads back in writeToParcel's order, including filePath before dataType; since both are
     * strings, swapping the two reads would silently exchange their values.
     */
    protected DocumentSession(Parcel in) {
        this.id = in.readInt();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.filePath = in.readString();
        this.dataType = in.readString();
        this.serverPath = in.readString();
        this.uploadUrl = in.readString();
    }

    /**
     * Android rebuilds sessions from a Parcel through this field and the protected constructor.
     */
    public static final Parcelable.Creator<DocumentSession> CREATOR = new Parcelable.Creator<DocumentSession>() {
        @Override
        public DocumentSession createFromParcel(Parcel source) {
            return new DocumentSession(source);
        }

        @Override
        public DocumentSession[] newArray(int size) {
            return new DocumentSession[size];
        }
    };
}

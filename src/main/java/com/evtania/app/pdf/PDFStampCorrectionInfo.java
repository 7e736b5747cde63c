/*
 * Holds one correction record for a stamp: a page index, two offsets, a rotation, a label, a
 * timestamp, a version and an optional byte payload. It has two encodings that must not be mixed.
 * serialize and deserialize use a DataOutputStream layout that starts with the label, while
 * writeToParcel and the Parcel constructor use Android's Parcel with a different field order.
 * PDFStampData embeds these records in its own byte format as the length-prefixed output of
 * serialize.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class PDFStampCorrectionInfo implements Parcelable {

    private int pageIndex, offsetX, offsetY, rotation;
    private String label;
    private long timestamp;
    private int version = 1;
    /**
     * Transient, so the Gson output of toString leaves the payload out; both encodings still carry
     * it.
     */
    private transient byte[] data;

    /**
     * Arguments are stored in the order given, with page going to pageIndex.
     * PDFStampData.createCorrectionInfo fills these slots from its own width, height, rotation,
     * alpha, name, timestamp, flags and image bytes.
     */
    public PDFStampCorrectionInfo(int page, int offsetX, int offsetY, int rotation, String label, long timestamp, int version, byte[] data) {
        this.pageIndex = page;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
        this.label = label;
        this.timestamp = timestamp;
        this.version = version;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getVersion() {
        return version;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getLabel() {
        return label;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getOffsetX() {
        return offsetX;
    }

    /**
     * 从二进制数据恢复.
     *
     * @param bytes 二进制数据.
     */
    public void deserialize(byte[] bytes) throws IOException {
        // Reads the layout serialize writes: label, timestamp, page index, offsets, rotation,
        // version, then a length and that many payload bytes. If too few bytes remain for any
        // fixed field, DataInputStream throws EOFException.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        this.label = dataInputStream.readUTF();
        this.timestamp = dataInputStream.readLong();
        this.pageIndex = dataInputStream.readInt();
        this.offsetX = dataInputStream.readInt();
        this.offsetY = dataInputStream.readInt();
        this.rotation = dataInputStream.readInt();
        this.version = dataInputStream.readInt();
        // A length of zero or less leaves data as it was, so deserializing into a reused object
        // keeps an earlier payload. A positive length larger than the bytes left throws
        // EOFException before any allocation; for example, with 10 bytes left, a length of 12
        // fails.
        int length = dataInputStream.readInt();
        if (length > 0) {
            if (length > dataInputStream.available()) {
                throw new EOFException();
            }
            this.data = new byte[length];
            dataInputStream.readFully(this.data, 0, length);
        }
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * 将对象转为二进制数据，便于传输.
     *
     * @return 二进制数据.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        // writeUTF needs a non-null label whose encoded form fits in 65535 bytes. A label "ab"
        // with no payload gives 36 bytes: 4 for the label, 8 for the timestamp, 20 for five ints
        // and 4 for the zero length.
        dataOutputStream.writeUTF(label);
        dataOutputStream.writeLong(timestamp);
        dataOutputStream.writeInt(pageIndex);
        dataOutputStream.writeInt(offsetX);
        dataOutputStream.writeInt(offsetY);
        dataOutputStream.writeInt(rotation);
        dataOutputStream.writeInt(version);
        // Null data and an empty array are both written as length 0, and deserialize reads either
        // one back without touching data.
        if (data != null) {
            dataOutputStream.writeInt(data.length);
            dataOutputStream.write(data, 0, data.length);
        } else {
            dataOutputStream.writeInt(0);
        }
        dataOutputStream.flush();
        return outputStream.toByteArray();
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order here differs from serialize, with the ints first, and the Parcel
        // constructor mirrors it. writeByteArray and createByteArray carry a null payload as null.
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.offsetX);
        dest.writeInt(this.offsetY);
        dest.writeInt(this.rotation);
        dest.writeString(this.label);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.version);
        dest.writeByteArray(this.data);
    }

    public PDFStampCorrectionInfo() {
    }

    protected PDFStampCorrectionInfo(Parcel in) {
        this.pageIndex = in.readInt();
        this.offsetX = in.readInt();
        this.offsetY = in.readInt();
        this.rotation = in.readInt();
        this.label = in.readString();
        this.timestamp = in.readLong();
        this.version = in.readInt();
        this.data = in.createByteArray();
    }

    public static final Creator<PDFStampCorrectionInfo> CREATOR = new Creator<PDFStampCorrectionInfo>() {
        @Override
        public PDFStampCorrectionInfo createFromParcel(Parcel source) {
            return new PDFStampCorrectionInfo(source);
        }

        @Override
        public PDFStampCorrectionInfo[] newArray(int size) {
            return new PDFStampCorrectionInfo[size];
        }
    };
}

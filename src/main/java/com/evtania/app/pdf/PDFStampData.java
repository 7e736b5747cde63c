/*
 * Describes one stamp and turns it into bytes and back, and into a Parcel. toBytes and fromBytes
 * share a layout that starts with the format version. Only when that version equals VERSION_7's
 * value do the text, subject, flags, image bytes and embedded correction records follow, each
 * correction being the length-prefixed output of PDFStampCorrectionInfo.serialize. The Parcel path
 * always carries every field, in its own order. The width, height, rotation and alpha fields also
 * hold the stamp's left, top, width and height through the setLeft-style setters, and
 * createCorrectionInfo copies them into a correction record.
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

/**
 * Stamp Data.
 */
@SuppressWarnings("unused")
public class PDFStampData implements Parcelable {

    /**
     * Known format version numbers. toBytes and fromBytes compare formatVersion with VERSION_7's
     * value, 7, and treat any other number, 0 included, as the short layout.
     */
    public enum ID {
        DEPRECATED(0),
        VERSION_7(7);

        private long value;

        ID(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    private long formatVersion = ID.VERSION_7.getValue();
    private String name;
    private String author;
    private long timestamp;
    private int width;
    private int height;
    private int rotation;

    private int alpha;

    private String text;
    private String subject;

    /**
     * Starts at 1 and reset sets it to -1. In createCorrectionInfo it becomes the record's
     * version.
     */
    private int flags = 1;

    /**
     * Transient, so toString's Gson output omits the image bytes; toBytes and the Parcel still
     * carry them.
     */
    private transient byte[] imageData;
    /**
     * toBytes and getCorrectionCount treat null and an empty array the same way: both give zero
     * records.
     */
    private PDFStampCorrectionInfo[] corrections;

    public PDFStampData() {
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 将对象转为二进制数据，便于传输.
     *
     * @return 二进制数据.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        // The fixed part is written for every format version. name and author go through writeUTF,
        // so both must be non-null; reset sets them to null.
        dataOutputStream.writeLong(formatVersion);
        dataOutputStream.writeUTF(name);
        dataOutputStream.writeUTF(author);
        dataOutputStream.writeLong(timestamp);
        dataOutputStream.writeInt(width);
        dataOutputStream.writeInt(height);
        dataOutputStream.writeInt(rotation);
        dataOutputStream.writeInt(alpha);
        // For VERSION_7, null text and subject are written as empty strings, so they come back
        // from fromBytes as "" rather than null. Any other format version ends the output after
        // alpha.
        if (formatVersion == ID.VERSION_7.getValue()) {
            dataOutputStream.writeUTF(text == null ? "" : text);
            dataOutputStream.writeUTF(subject == null ? "" : subject);
            dataOutputStream.writeInt(flags);
            if (imageData != null) {
                dataOutputStream.writeInt(imageData.length);
                dataOutputStream.write(imageData, 0, imageData.length);
            } else {
                dataOutputStream.writeInt(0);
            }
            // Corrections are written as a count and then, for each record, its serialized byte
            // length and bytes, so fromBytes can hand each slice to deserialize on its own.
            if (corrections != null && corrections.length > 0) {
                dataOutputStream.writeInt(corrections.length);
                for (PDFStampCorrectionInfo correction : corrections) {
                    byte[] bytes = correction.serialize();
                    dataOutputStream.writeInt(bytes.length);
                    dataOutputStream.write(bytes, 0, bytes.length);
                }
            } else {
                dataOutputStream.writeInt(0);
            }
        }
        dataOutputStream.flush();
        return outputStream.toByteArray();
    }

    /**
     * Maps this stamp's fields into the correction constructor's slots in order: width to page
     * index, height to offset X, rotation to offset Y, alpha to rotation, name to label, timestamp
     * to timestamp, flags to version, and the image bytes to data.
     */
    public PDFStampCorrectionInfo createCorrectionInfo() {
        return new PDFStampCorrectionInfo(
                this.getWidth(),
                this.getHeight(),
                this.getRotation(),
                this.getAlpha(),
                this.getName(),
                this.getTimestamp(),
                this.getFlags(),
                this.getImageData());
    }

    /**
     * 获取用户修正计数.
     *
     * @return 计数.
     */
    public int getCorrectionCount() {
        return corrections == null ? 0 : corrections.length;
    }

    /**
     * Returns the stamp to a blank state. Numbers become -1, name, author, image and corrections
     * become null, text and subject become empty, and the format version goes back to VERSION_7.
     */
    public void reset() {
        this.setFlags(-1);
        this.setImageData(null);
        this.setAuthor(null);
        this.setAlpha(-1);
        this.setRotation(-1);
        this.setName(null);
        this.setCorrections(null);
        this.setText("");
        this.setSubject("");
        this.setTimestamp(-1);
        this.setWidth(-1);
        this.setHeight(-1);
        this.formatVersion = ID.VERSION_7.getValue();
    }

    /**
     * 获取矫正信息数据.
     *
     * @return 矫正信息数据.
     */
    public PDFStampCorrectionInfo[] getCorrections() {
        return corrections;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getFlags() {
        return flags;
    }

    public int getAlpha() {
        return alpha;
    }

    public long getFormatVersion() {
        return formatVersion;
    }

    public String getAuthor() {
        return author;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    /**
     * 从二进制数据恢复.
     *
     * @param bytes 二进制数据.
     */
    public void fromBytes(byte[] bytes) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        // Fields are read in toBytes's order into this object, so anything the bytes do not cover
        // keeps its earlier value. Under a format version other than 7, that means text, subject,
        // flags, image and corrections are left untouched.
        formatVersion = dataInputStream.readLong();
        name = dataInputStream.readUTF();
        author = dataInputStream.readUTF();
        timestamp = dataInputStream.readLong();
        width = dataInputStream.readInt();
        height = dataInputStream.readInt();
        rotation = dataInputStream.readInt();
        alpha = dataInputStream.readInt();
        if (formatVersion == ID.VERSION_7.getValue()) {
            text = dataInputStream.readUTF();
            subject = dataInputStream.readUTF();
            flags = dataInputStream.readInt();
            int length = dataInputStream.readInt();
            // A length of zero or less keeps the current image; a positive length must not exceed
            // the bytes still left.
            if (length > 0) {
                requireAvailable(dataInputStream, length);
                imageData = new byte[length];
                dataInputStream.readFully(imageData, 0, length);
            }
            int correctionsLen = dataInputStream.readInt();
            if (correctionsLen > 0) {
                // Before allocating the array, at least one remaining byte is required for every
                // four records, rounded up. For 9 records that is 9 / 4 + 1 = 3 bytes. Each
                // record's own length is then checked separately.
                requireAvailable(dataInputStream, correctionsLen / 4 + (correctionsLen % 4 == 0 ? 0 : 1));
                corrections = new PDFStampCorrectionInfo[correctionsLen];
                for (int i = 0; i < correctionsLen; i++) {
                    length = dataInputStream.readInt();
                    // A negative record length is rejected with EOFException. A positive length
                    // must fit in the remaining bytes, and its slice is then parsed by
                    // PDFStampCorrectionInfo.deserialize, whose own EOFException ends the whole
                    // read.
                    if (length < 0) {
                        throw new EOFException();
                    }
                    requireAvailable(dataInputStream, length);
                    byte[] bytes2 = new byte[length];
                    dataInputStream.readFully(bytes2, 0, length);
                    PDFStampCorrectionInfo info = new PDFStampCorrectionInfo();
                    info.deserialize(bytes2);
                    corrections[i] = info;
                }
            }
        }
    }

    public void setCorrections(PDFStampCorrectionInfo[] corrections) {
        this.corrections = corrections;
    }

    /**
     * available() on a stream over a byte array reports exactly the unread bytes, so this throws
     * EOFException when fewer than length bytes remain.
     */
    private static void requireAvailable(DataInputStream in, int length) throws IOException {
        if (length > in.available()) {
            throw new EOFException();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order differs from toBytes, with timestamp before author, and every field is
        // written whatever the format version. The Parcel constructor reads in this same order.
        dest.writeLong(this.formatVersion);
        dest.writeString(this.name);
        dest.writeLong(this.timestamp);
        dest.writeString(this.author);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rotation);
        dest.writeInt(this.alpha);
        dest.writeString(this.text);
        dest.writeString(this.subject);
        dest.writeInt(this.flags);
        dest.writeByteArray(this.imageData);
        // Here flags is the method parameter, which shadows the field; the field itself was
        // written above as this.flags.
        dest.writeTypedArray(this.corrections, flags);
    }

    /**
     * Sets the flags.
     *
     * @param flags
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    // The stamp's place is kept in width/height/rotation/alpha as left/top/width/height, the order
    // UpdateStampTask reads them back into addStampImage.
    public void setLeft(int left) {
        this.width = left;
    }

    public void setTop(int top) {
        this.height = top;
    }

    public void setStampWidth(int stampWidth) {
        this.rotation = stampWidth;
    }

    public void setStampHeight(int stampHeight) {
        this.alpha = stampHeight;
    }

    protected PDFStampData(Parcel in) {
        this.formatVersion = in.readLong();
        this.name = in.readString();
        this.timestamp = in.readLong();
        this.author = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.rotation = in.readInt();
        this.alpha = in.readInt();
        this.text = in.readString();
        this.subject = in.readString();
        this.flags = in.readInt();
        this.imageData = in.createByteArray();
        // Rebuilds corrections with PDFStampCorrectionInfo.CREATOR, and a null array written by
        // writeTypedArray comes back as null.
        this.corrections = in.createTypedArray(PDFStampCorrectionInfo.CREATOR);
    }

    /**
     * Android finds this static field when it creates instances from a Parcel.
     */
    public static final Creator<PDFStampData> CREATOR = new Creator<PDFStampData>() {
        @Override
        public PDFStampData createFromParcel(Parcel source) {
            return new PDFStampData(source);
        }

        @Override
        public PDFStampData[] newArray(int size) {
            return new PDFStampData[size];
        }
    };
}

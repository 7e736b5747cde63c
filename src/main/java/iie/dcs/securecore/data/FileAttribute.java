/*
 * Parcelable record of a file's name, size, and read and write rights values, built through
 * setters or read back from a Parcel; toString gives a one-line text form.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class FileAttribute implements Parcelable {
	/**
	 * The defaults are an empty name and zeros, so a fresh object never returns a null name.
	 */
	public FileAttribute() {
	}

	public FileAttribute(Parcel in) {
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	public String getFileName() {
		return mFileName;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public long getReadRights() {
		return mReadRights;
	}

	public long getWriteRights() {
		return mWriteRights;
	}

	/**
	 * The order is name, size, read rights, write rights, matching writeToParcel; the values carry
	 * no tags, so both lists must stay in step.
	 */
	public void readFromParcel(Parcel in) {
		mFileName = in.readString();
		mFileSize = in.readLong();
		mReadRights = in.readLong();
		mWriteRights = in.readLong();
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	public void setReadRights(long readRights) {
		mReadRights = readRights;
	}

	public void setWriteRights(long writeRights) {
		mWriteRights = writeRights;
	}

	/**
	 * For name a.txt, size 10 and rights 1 and 2, this yields "FileName:a.txt, FileSize:10,
	 * ReadRight:1, WriteRight:2. " with a trailing space.
	 */
	public String toString() {
		String res = "" + "FileName:" + mFileName + ", ";
		res += "FileSize:" + mFileSize + ", ";
		res += "ReadRight:" + mReadRights + ", ";
		res += "WriteRight:" + mWriteRights + ". ";
		return res;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mFileName);
		out.writeLong(mFileSize);
		out.writeLong(mReadRights);
		out.writeLong(mWriteRights);
	}

	public static final Parcelable.Creator<FileAttribute> CREATOR
			= new Parcelable.Creator<FileAttribute>() {

		public FileAttribute createFromParcel(Parcel in) {
			return new FileAttribute(in);
		}

		public FileAttribute[] newArray(int size) {
			return new FileAttribute[size];
		}
	};
	
	private String mFileName = "";
	private long mFileSize = 0;
	private long mReadRights = 0;
	private long mWriteRights = 0;
}

/*
 * Parcelable box around a byte array that may be null; writeToParcel puts a length before the
 * bytes, and readFromParcel uses that length to allocate the array before filling it.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class ByteArray implements Parcelable {
	public ByteArray() {
	}

	public ByteArray(Parcel in) {
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	public byte[] getByteArray() {
		return mByteArray;
	}

	public void readFromParcel(Parcel in) {
		int size = in.readInt();
		// a size of -1 marks a null array
		if (size == -1) {
			mByteArray = null;
		} else {
			mByteArray = new byte[size];
			in.readByteArray(mByteArray);
		}
	}

	public void setByteArray(byte[] byteArray) {
		mByteArray = byteArray;
	}

	public void writeToParcel(Parcel out, int flags) {
		// -1 stands for null, so null and empty stay distinct: an empty array writes 0 and reads
		// back as a zero-length array.
		int size = (mByteArray == null) ? -1 : mByteArray.length;
		out.writeInt(size);
		if (mByteArray != null) {
			out.writeByteArray(mByteArray);
		}
	}

	public static final Parcelable.Creator<ByteArray> CREATOR
			= new Parcelable.Creator<ByteArray>() {

		public ByteArray createFromParcel(Parcel in) {
			return new ByteArray(in);
		}

		public ByteArray[] newArray(int size) {
			return new ByteArray[size];
		}
	};
	private byte[] mByteArray = null;
}

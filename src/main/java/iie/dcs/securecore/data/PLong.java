/*
 * Mutable Parcelable box for a single long, written to and read from a Parcel as one long.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class PLong implements Parcelable {
	public PLong() {
		mLong = 0;
	}

	public PLong(long value) {
		mLong = value;
	}

	public PLong(Parcel in) {
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	public int getInt() {
		// The cast keeps only the low 32 bits: values in int range come back unchanged, 4294967297
		// returns 1, and 2147483648 returns -2147483648.
		return (int) mLong;
	}

	public long getPLong() {
		return mLong;
	}

	public void readFromParcel(Parcel in) {
		mLong = in.readLong();
	}

	public void setPLong(long value) {
		mLong = value;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(mLong);
	}

	public static final Parcelable.Creator<PLong> CREATOR
			= new Parcelable.Creator<PLong>() {
		
		public PLong createFromParcel(Parcel in) {
			return new PLong(in);
		}
		public PLong[] newArray(int size) {
			return new PLong[size];
		}
	};
	private long mLong = 0;
}

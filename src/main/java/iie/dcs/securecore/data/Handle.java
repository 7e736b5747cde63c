/*
 * Parcelable holder for one long handle value, sent as a single long and changeable in place
 * through setHandle.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class Handle implements Parcelable {
	public Handle() {
		mHandle = NullHandle;
	}

	public Handle(long handle) {
		mHandle = handle;
	}

	public Handle(Parcel in) {
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	public long getHandle() {
		return mHandle;
	}

	public void readFromParcel(Parcel in) {
		mHandle = in.readLong();
	}

	public void setHandle(long handle) {
		mHandle = handle;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(mHandle);
	}

	public static final Parcelable.Creator<Handle> CREATOR
			= new Parcelable.Creator<Handle>() {

		public Handle createFromParcel(Parcel in) {
			return new Handle(in);
		}

		public Handle[] newArray(int size) {
			return new Handle[size];
		}
	};
	/**
	 * Zero, the value a Handle holds when built with no argument; the field initializer uses the
	 * same number.
	 */
	public static final long NullHandle = 0;
	private long mHandle = 0;
}

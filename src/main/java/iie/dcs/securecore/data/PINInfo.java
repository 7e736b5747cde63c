/*
 * Parcelable record of a maximum retry count, a remaining retry count and a default-PIN flag,
 * carried as three ints in that order.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class PINInfo implements Parcelable {
	public PINInfo() {
	}

	public PINInfo(Parcel in) {
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	public int getMaxRetryCount() {
		return mMaxRetryCount;
	}

	public int getRemainRetryCount() {
		return mRemainRetryCount;
	}

	public boolean isDefaultPIN() {
		return mDefaultPIN;
	}

	public void readFromParcel(Parcel in) {
		mMaxRetryCount = in.readInt();
		mRemainRetryCount = in.readInt();
		// Only the int 1 reads as true; 0, 2 or any other value gives false.
		mDefaultPIN = (in.readInt() == 1) ? true : false;
	}

	public void setDefaultPIN(boolean on) {
		mDefaultPIN = on;
	}

	public void setMaxRetryCount(int count) {
		mMaxRetryCount = count;
	}

	public void setRemainRetryCount(int count) {
		mRemainRetryCount = count;
	}

	public String toString() {
		String res = "" + "Max Retry Count:" + mMaxRetryCount + ", ";
		res += "Remain Retry Count:" + mRemainRetryCount + ", ";
		res += "Default PIN:" + mDefaultPIN + ". ";
		return res;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mMaxRetryCount);
		out.writeInt(mRemainRetryCount);
		// The flag travels as 1 or 0 because the read side tests for exactly 1.
		out.writeInt(mDefaultPIN ? 1 : 0);
	}

	public static final Parcelable.Creator<PINInfo> CREATOR
			= new Parcelable.Creator<PINInfo>() {

		public PINInfo createFromParcel(Parcel in) {
			return new PINInfo(in);
		}

		public PINInfo[] newArray(int size) {
			return new PINInfo[size];
		}
	};
	
	private int mMaxRetryCount = 0;
	private int mRemainRetryCount = 0;
	/**
	 * A fresh object reports zero for both retry counts and the default-PIN flag as true until the
	 * fields are set or read.
	 */
	private boolean mDefaultPIN = true;
}

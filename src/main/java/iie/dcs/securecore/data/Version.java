package iie.dcs.securecore.data;

import android.os.Parcel;

/**
 * Major/minor version of a device, its hardware or firmware, written to a Parcel as two bytes.
 */
public final class Version {
	private byte mMajor = 0;
	private byte mMinor = 0;

	public Version() {
	}

	public Version(int major, int minor) {
		mMajor = (byte) major;
		mMinor = (byte) minor;
	}

	public void readFromParcel(Parcel in) {
		mMajor = in.readByte();
		mMinor = in.readByte();
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeByte(mMajor);
		out.writeByte(mMinor);
	}

	@Override
	public String toString() {
		return (mMajor & 0xFF) + "." + (mMinor & 0xFF);
	}
}

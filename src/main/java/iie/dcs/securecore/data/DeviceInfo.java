/*
 * Parcelable description of a device: Version objects for the record, the hardware and the
 * firmware, three strings, eight long capability, space and buffer values, and a reserved byte
 * array. The no-arg constructor fills defaults, while the Parcel constructor runs readFromParcel,
 * which takes values in exactly the order writeToParcel puts them. toString joins the same fields
 * into one labelled line.
 */
package iie.dcs.securecore.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeviceInfo implements Parcelable {
	public DeviceInfo() {
		// Setting all three Version fields keeps toString and writeToParcel, which call methods on
		// them, from hitting null.
		mVersion = new Version(1, 0);
		mHardwareVersion = new Version(0, 0);
		mFirmwareVersion = new Version(0, 0);
	}

	/**
	 * Field initializers still run first, so mReserved gets its 64-byte array and the three
	 * strings get their defaults before readFromParcel overwrites the strings.
	 */
	public DeviceInfo(Parcel in) {
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	public long getAlgHashCap() {
		return mAlgHashCap;
	}

	public long getAlgSymCap() {
		return mAlgSymCap;
	}

	public long getDevAuthAlgId() {
		return mDevAuthAlgId;
	}

	public Version getFirmwareVersion() {
		return mFirmwareVersion;
	}

	public long getFreeSpace() {
		return mFreeSpace;
	}

	public Version getHardwareVersion() {
		return mHardwareVersion;
	}

	public String getIssuer() {
		return mIssuer;
	}

	public long getMalAsymCap() {
		return mMalAsymCap;
	}

	public String getManufacturer() {
		return mManufacturer;
	}

	public long getMaxBufferSize() {
		return mMaxBufferSize;
	}

	public long getMaxECCBufferSize() {
		return mMaxECCBufferSize;
	}

	/**
	 * Returns the internal array, not a copy, so writes by the caller change this object.
	 */
	public byte[] getReserved() {
		return mReserved;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	public long getTotalSpace() {
		return mTotalSpace;
	}

	public Version getVersion() {
		return mVersion;
	}

	public void readFromParcel(Parcel in) {
		// Fresh Version objects are made on each read, so reading into a reused object never
		// writes into Version instances that the getters handed out earlier.
		mVersion = new Version();
		mVersion.readFromParcel(in);
		mManufacturer = in.readString();
		mIssuer = in.readString();
		mSerialNumber = in.readString();
		mHardwareVersion = new Version();
		mHardwareVersion.readFromParcel(in);
		mFirmwareVersion = new Version();
		mFirmwareVersion.readFromParcel(in);
		// Parcel data carries no field names: the eight longs are matched only by position, so
		// reordering them here or in writeToParcel swaps values silently.
		mAlgSymCap = in.readLong();
		mMalAsymCap = in.readLong();
		mAlgHashCap = in.readLong();
		mDevAuthAlgId = in.readLong();
		mTotalSpace = in.readLong();
		mFreeSpace = in.readLong();
		mMaxECCBufferSize = in.readLong();
		mMaxBufferSize = in.readLong();
	}

	public String toString() {
		String res = "" + "Version: " + mVersion.toString() + ", ";
		res += "Manufacturer: " + mManufacturer + ", ";
		res += "Issuer: " + mIssuer + ", ";
		res += "SerialNumber: " + mSerialNumber + ", ";
		res += "HardwareVersion: " + mHardwareVersion.toString() + ", ";
		res += "FirmwareVersion: " + mFirmwareVersion.toString() + ", ";
		res += "AlgSymCap: " + mAlgSymCap + ", ";
		res += "MalAsymCap: " + mMalAsymCap + ", ";
		res += "AlgHashCap: " + mAlgHashCap + ", ";
		res += "DevAuthAlgId: " + mDevAuthAlgId + ", ";
		res += "TotalSpace: " + mTotalSpace + ", ";
		res += "FreeSpace: " + mFreeSpace +  ", ";
		res += "MaxECCBufferSize: " + mMaxECCBufferSize + ", ";
		res += "MaxBufferSize: " + mMaxBufferSize + ". ";
		return res;
	}

	public void writeToParcel(Parcel out, int flags) {
		mVersion.writeToParcel(out, flags);
		out.writeString(mManufacturer);
		out.writeString(mIssuer);
		out.writeString(mSerialNumber);
		mHardwareVersion.writeToParcel(out, flags);
		mFirmwareVersion.writeToParcel(out, flags);
		out.writeLong(mAlgSymCap);
		out.writeLong(mMalAsymCap);
		out.writeLong(mAlgHashCap);
		out.writeLong(mDevAuthAlgId);
		out.writeLong(mTotalSpace);
		out.writeLong(mFreeSpace);
		out.writeLong(mMaxECCBufferSize);
		out.writeLong(mMaxBufferSize);
	}

	public static final Parcelable.Creator<DeviceInfo> CREATOR
			= new Parcelable.Creator<DeviceInfo>() {
		public DeviceInfo createFromParcel(Parcel in) {
			return new DeviceInfo(in);
		}

		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};

	/**
	 * Length of mReserved, which is allocated zero-filled at this size.
	 */
	final public int MaxReservedByteCount = 64;

	private Version mVersion = null;
	private String mManufacturer = "DCS";
	private String mIssuer = "DCS";
	private String mSerialNumber = "DCS0001";
	private Version mHardwareVersion = null;
	private Version mFirmwareVersion = null;
	private long mAlgSymCap = 0;
	private long mMalAsymCap = 0;
	private long mAlgHashCap = 0;
	private long mDevAuthAlgId = 0;
	private long mTotalSpace = 0;
	private long mFreeSpace = 0;
	private long mMaxECCBufferSize = 0;
	private long mMaxBufferSize = 0;
	private byte[] mReserved = new byte[MaxReservedByteCount];
	private final String Spliter = ", ";
}

package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

import java.util.Arrays;

/**
 * \~chinese ECC公钥数据结构
 * \~english ECC public key data structure
 */
public final class ECCPublicKeyBlob implements Parcelable {
	/**
	 * \~chinese 定义用普通字符串的分割符
	 * \~english Defines the delimiter used by the normal string
	 */
	private static final String Spliter = ", ";
	/**
	 * \~chinese 标志字节(1B)。值为4时表示X,Y依次为公钥的坐标; 其它为无效数据
	 * \~english The flag byte (1B). When the value is 4 represents X, Y along the
	 * public key coordinates; other invalid data
	 */
	private static final byte PUBKEY_PREFIX = 0x04;
	/**
	 * \~chinese X坐标分量
	 * \~english The coordinate component X
	 */
	private byte[] mXCoordinate = null;
	/**
	 * \~chinese Y坐标分量
	 * \~english The coordinate component of Y
	 */
	private byte[] mYCoordinate = null;

	/**
	 * \~chinese 构造函数
	 * \~english Constructor
	 */
	public ECCPublicKeyBlob() {
		mXCoordinate = null;
		mYCoordinate = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mXCoordinate
	 */
	public byte[] getXCoordinate() {
		return mXCoordinate;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mYCoordinate
	 */
	public byte[] getYCoordinate() {
		return mYCoordinate;
	}

	/**
	 * \~chinese 读取数据 \~english Read data
	 * 
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
		// X
		int iLength = in.readInt();
		// A length of -1 means null; bytes are read only when an array was allocated.
		mXCoordinate = (-1 == iLength) ? null : new byte[iLength];
		if (mXCoordinate != null)
			in.readByteArray(mXCoordinate);
		// Y
		iLength = in.readInt();
		mYCoordinate = (-1 == iLength) ? null : new byte[iLength];
		if (mYCoordinate != null)
			in.readByteArray(mYCoordinate);
	}

	/**
	 * \~english Sets public key; an odd-length key must start with the prefix byte,
	 * which is skipped
	 * 
	 * @param key
	 * @return whether the key was accepted
	 */
	public boolean setKey(final byte[] key) {
		// A null key is rejected and the current coordinates stay as they were.
		if (null == key) {
			return false;
		}
		// An odd-length key must begin with PUBKEY_PREFIX. An even-length key is split without any
		// prefix check, and an empty array is accepted, giving two empty coordinates.
		if (key.length % 2 != 0 && key[0] != PUBKEY_PREFIX) {
			return false;
		}
		// copy
		int iOffset = 0;
		if (key.length % 2 != 0) {
			iOffset = 1;
		}
		// Examples: a 65-byte key with the prefix gives offset 1 and iCopyLen 33, so X is bytes 1
		// to 32 and Y is bytes 33 to 64. A 64-byte key gives X as bytes 0 to 31 and Y as bytes 32
		// to 63.
		int iCopyLen = iOffset + key.length / 2;
		// copyOfRange makes new arrays, so later changes to key do not reach the coordinates.
		mXCoordinate = Arrays.copyOfRange(key, iOffset, iCopyLen);

		mYCoordinate = Arrays.copyOfRange(key, iCopyLen, key.length);
		return true;
	}

	/**
	 * \~chinese 设置X坐标分量 \~english Set the X coordinate component
	 * 
	 * @param coordinate
	 *            \~chinese 坐标分量
	 *            \~english Components
	 */
	public void setXCoordinate(byte[] coordinate) {
		mXCoordinate = coordinate;
	}

	/**
	 * \~chinese 设置Y坐标分量 \~english Set the Y coordinate component
	 * 
	 * @param coordinate
	 *            \~chinese 坐标分量
	 *            \~english Components
	 */
	public void setYCoordinate(byte[] coordinate) {
		mYCoordinate = coordinate;
	}

	/**
	 * \~chinese 转换为普通字符串 \~english Convert to normal string
	 */
	@Override
	public String toString() {
		StringBuilder sbContent = new StringBuilder("");

		sbContent.append("X:");
		if (mXCoordinate == null) {
			sbContent.append("(null) ");
		} else {
			sbContent.append(StringUtils.bytesToHexString(mXCoordinate) + "(" + mXCoordinate.length + ") ");
		}
		sbContent.append(Spliter);

		sbContent.append("Y:");
		if (mYCoordinate == null) {
			sbContent.append("(null) ");
		} else {
			sbContent.append(StringUtils.bytesToHexString(mYCoordinate) + "(" + mYCoordinate.length + ") ");
		}
		sbContent.append(Spliter);
		return sbContent.toString();
	}

	/**
	 * \~chinese 写入数据 \~english Write data
	 * 
	 * @param dest
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// X的长度
		dest.writeInt(mXCoordinate == null ? -1 : mXCoordinate.length);
		// Order X then Y, each as an int length followed by its bytes, must match readFromParcel.
		if (mXCoordinate != null) {
			dest.writeByteArray(mXCoordinate);
		}
		// Y的长度
		dest.writeInt(mYCoordinate == null ? -1 : mYCoordinate.length);
		if (mYCoordinate != null) {
			dest.writeByteArray(mYCoordinate);
		}
	}

	public static final Parcelable.Creator<ECCPublicKeyBlob> CREATOR = new Parcelable.Creator<ECCPublicKeyBlob>() {

		@Override
		public ECCPublicKeyBlob createFromParcel(Parcel in) {
			return new ECCPublicKeyBlob(in);
		}

		@Override
		public ECCPublicKeyBlob[] newArray(int size) {
			return new ECCPublicKeyBlob[size];
		}

	};

	/**
	 * \~chinese 构造方法
	 * \~english Construction method
	 */
	public ECCPublicKeyBlob(Parcel in) {
		// 完成读取
		readFromParcel(in);
	}
}

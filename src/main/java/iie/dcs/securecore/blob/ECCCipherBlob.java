package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

/**
 * \~chinese ECC加密数据结构
 * \~english ECC encrypted data structure
 */
public final class ECCCipherBlob implements Parcelable {
	/**
	 * \~chinese 定义用普通字符串的分割符
	 * \~english Defines the delimiter used by the normal string
	 */
	private static final String Spliter = ", ";
	/**
	 * \~chinese X坐标分量。 \~english The X coordinate component.
	 */
	private byte[] mXCoordinate = null;

	/**
	 * \~chinese Y坐标分量。 \~english The Y coordinate component.
	 */
	private byte[] mYCoordinate = null;

	/**
	 * \~chinese 明文数据的杂凑值。 \~english Hash of the plain text data.
	 */
	private byte[] mHASH = null;

	/**
	 * \~chinese 密文数据。 \~english Cipher text data.
	 */
	private byte[] mCipher = null;

	/**
	 * \~chinese 构造函数
	 * \~english Constructor
	 */
	public ECCCipherBlob() {
		// All parts start null, so toByteArray returns null until every part is set.
		mXCoordinate = null;
		mYCoordinate = null;
		mHASH = null;
		mCipher = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mCipher
	 */
	public byte[] getCipher() {
		return mCipher;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mHASH
	 */
	public byte[] getHASH() {
		return mHASH;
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
	 * \~chinese 字节数组读取 \~english Byte array read
	 * 
	 * @param keyByteArray
	 *            \~english Byte array
	 * @return \~english Whether successfully read byte array
	 */
	public boolean readFromByteArray(byte[] keyByteArray) {
		// Input under 96 bytes is rejected and leaves every field unchanged. Exactly 96 bytes
		// gives an empty, non-null cipher.
		if (keyByteArray != null && keyByteArray.length >= 96) {
			// X
			int index = 0;
			// Fixed layout: 32 bytes of X, 32 of Y and 32 of hash, with the cipher taking the
			// rest. For example, 100 bytes gives a 4-byte cipher copied from offset 96.
			int iLen = 32;
			mXCoordinate = new byte[iLen];
			mYCoordinate = new byte[iLen];
			mHASH = new byte[iLen];
			mCipher = new byte[keyByteArray.length - 96];
			// 获取X
			System.arraycopy(keyByteArray, index, mXCoordinate, 0, iLen);
			// 更新
			index += iLen;

			System.arraycopy(keyByteArray, index, mYCoordinate, 0, iLen);
			// 更新
			index += iLen;

			System.arraycopy(keyByteArray, index, mHASH, 0, iLen);
			// 更新
			index += iLen;

			System.arraycopy(keyByteArray, index, mCipher, 0, mCipher.length);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * \~chinese 读取数据 \~english Read data
	 * 
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
		// X
		int iLength = in.readInt();
		// Each part is an int length followed by its bytes, with -1 meaning null. The order X, Y,
		// hash, cipher must match writeToParcel.
		if (-1 == iLength) {
			mXCoordinate = null;
		} else {
			mXCoordinate = new byte[iLength];
			in.readByteArray(mXCoordinate);
		}
		// Y
		iLength = in.readInt();
		if (-1 == iLength) {
			mYCoordinate = null;
		} else {
			mYCoordinate = new byte[iLength];
			in.readByteArray(mYCoordinate);
		}
		// HASH
		iLength = in.readInt();
		if (-1 == iLength) {
			mHASH = null;
		} else {
			mHASH = new byte[iLength];
			in.readByteArray(mHASH);
		}
		// Cipher
		iLength = in.readInt();
		if (iLength == -1) {
			mCipher = null;
		} else {
			mCipher = new byte[iLength];
			in.readByteArray(mCipher);
		}
	}

	/**
	 * \~chinese 设置密文数据 \~english Set ciphertext data
	 * 
	 * @param cipher
	 *            \~english Ciphertext data
	 */
	public void setCipher(byte[] cipher) {
		mCipher = cipher;
	}

	/**
	 * \~chinese 设置明文数据的杂凑值 \~english Set the hash of the plain text data
	 * 
	 * @param hASH
	 *            \~chinese 明文数据的杂凑值
	 *            \~english Hash of clear text data
	 */
	public void setHASH(byte[] hASH) {
		mHASH = hASH;
	}

	/**
	 * \~chinese 设置X坐标分量 \~english Set the X coordinate component
	 * 
	 * @param coordinate
	 *            \~chinese 坐标分量
	 *            \~english Components
	 */
	public void setXCoordinate(byte[] coordinate) {
		// Setters store the array by reference without checking its length.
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
	 * \~chinese 字节数组转换 \~english Byte array conversion
	 * 
	 * @return cipherBlob的字节数组表示
	 */
	public byte[] toByteArray() {
		// Returns null unless all four parts are set.
		if (null == mXCoordinate || null == mYCoordinate || null == mHASH
				|| null == mCipher) {
			return null;
		}
		// Parts are joined as X, Y, hash, cipher, the same order readFromByteArray splits. Lengths
		// are not checked, so the result reads back correctly only when X, Y and hash are each 32
		// bytes.
		byte[] keyByteArray = new byte[mXCoordinate.length + mYCoordinate.length + mHASH.length + mCipher.length];
		System.arraycopy(mXCoordinate, 0, keyByteArray, 0, mXCoordinate.length);
		System.arraycopy(mYCoordinate, 0, keyByteArray, mXCoordinate.length, mYCoordinate.length);
		System.arraycopy(mHASH, 0, keyByteArray, mXCoordinate.length + mYCoordinate.length, mHASH.length);
		System.arraycopy(mCipher, 0, keyByteArray, mXCoordinate.length + mYCoordinate.length + mHASH.length,
				mCipher.length);
		return keyByteArray;
	}

	/**
	 * \~chinese 转换为普通字符串 \~english Convert to normal string
	 */
	@Override
	public String toString() {
		// Every field, the last included, is followed by the separator.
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

		sbContent.append("HASH:");
		if (mHASH == null) {
			sbContent.append("(null)");
		} else {
			sbContent.append(StringUtils.bytesToHexString(mHASH) + "(" + mHASH.length + ") ");
		}
		sbContent.append(Spliter);

		sbContent.append("Cipher:");
		if (mCipher == null) {
			sbContent.append("(null)");
		} else {
			sbContent.append(StringUtils.bytesToHexString(mCipher) + "(" + mCipher.length + ") ");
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
		// A part's bytes are written only when it is non-null; its -1 length tells the reader to
		// skip it.
		if (mXCoordinate != null) {
			dest.writeByteArray(mXCoordinate);
		}
		// Y的长度
		dest.writeInt(mYCoordinate == null ? -1 : mYCoordinate.length);
		if (mYCoordinate != null) {
			dest.writeByteArray(mYCoordinate);
		}
		// HASH
		dest.writeInt(mHASH == null ? -1 : mHASH.length);
		if (mHASH != null) {
			dest.writeByteArray(mHASH);
		}
		// Cipher
		dest.writeInt(mCipher == null ? -1 : mCipher.length);
		if (mCipher != null) {
			dest.writeByteArray(mCipher);
		}
	}

	public static final Parcelable.Creator<ECCCipherBlob> CREATOR = new Parcelable.Creator<ECCCipherBlob>() {

		@Override
		public ECCCipherBlob createFromParcel(Parcel in) {
			return new ECCCipherBlob(in);
		}

		@Override
		public ECCCipherBlob[] newArray(int size) {
			return new ECCCipherBlob[size];
		}

	};

	/**
	 * \~chinese 构造方法
	 * \~english Construction method
	 * 
	 * @param in
	 */
	public ECCCipherBlob(Parcel in) {
		// 完成读取
		readFromParcel(in);
	}

}

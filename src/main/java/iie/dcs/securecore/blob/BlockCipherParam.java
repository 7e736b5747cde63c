package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

/**
 * \~chinese 分组密码算法运算时的参数
 * \~english Parameters for block cipher algorithm when performing
 */
public final class BlockCipherParam implements Parcelable {
	/**
	 * \~chinese 定义用普通字符串的分割符
	 * \~english Defines the delimiter used by the normal string
	 */
	private static final String Spliter = ", ";

	/**
	 * \~chinese 初始向量
	 * \~english Initial vector
	 */
	private byte[] mIV = null;

	/**
	 * \~chinese 修饰模式
	 * \~english Modified modes
	 */
	private long mPaddingType = 0;

	/**
	 * \~chinese 密码反馈的分组长度 \~english Group length of password feedback
	 */
	private long mFeedBitLen = 0;

	/**
	 * \~chinese 构造函数
	 * \~english Constructor
	 */
	public BlockCipherParam() {
		mIV = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mFeedBitLen
	 */
	public long getFeedBitLen() {
		return mFeedBitLen;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mIV
	 */
	public byte[] getIV() {
		return mIV;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mPaddingType
	 */
	public long getPaddingType() {
		return mPaddingType;
	}

	/**
	 * \~chinese 读取数据 \~english Read data
	 */
	public void readFromParcel(Parcel in) {
		// 先读取IV
		int iLength = in.readInt();
		// A length of -1 marks a null IV, matching writeToParcel. A length of 0 yields an empty,
		// non-null array.
		if (iLength == -1) {
			mIV = null;
		} else {
			mIV = new byte[iLength];
			in.readByteArray(mIV);
		}
		// Reads must follow the write order exactly: IV, padding type, then feedback bit length.
		mPaddingType = in.readLong();
		mFeedBitLen = in.readLong();
	}

	/**
	 * \~chinese 指定密码反馈的分组长度
	 * \~english Specify the group length of password feedback
	 * 
	 * @param feedBitLen
	 *            \~chinese 密码反馈的分组长度。
	 *            \~english Specifies the length of the packet feedback
	 *            password.
	 */
	public void setFeedBitLen(long feedBitLen) {
		mFeedBitLen = feedBitLen;
	}

	/**
	 * \~chinese 指定初始向量 \~english Specified initial vector
	 * 
	 * @param iV
	 *            \~chinese 初始向量
	 *            \~english Initial vector
	 */
	public void setIV(byte[] iV) {
		// The array is stored by reference, so later changes by the caller show up here.
		mIV = iV;
	}

	/**
	 * \~chinese 指定修饰模式
	 * \~english Specified modifier mode
	 * 
	 * @param paddingType
	 *            \~chinese 修饰模式
	 *            \~english Modifier mode
	 */
	public void setPaddingType(long paddingType) {
		mPaddingType = paddingType;
	}

	/**
	 * \~chinese 转换为普通字符串 \~english Convert to normal string
	 */
	@Override
	public String toString() {
		StringBuilder sbContent = new StringBuilder();
		sbContent.append("IV:");
		if (mIV == null) {
			sbContent.append("(null)");
		} else {
			sbContent.append(StringUtils.bytesToHexString(mIV));
			// The hex text is followed by its byte count in parentheses. Every field, the last
			// included, is followed by the separator.
			sbContent.append("(" + mIV.length + "):");
		}
		sbContent.append(Spliter);
		sbContent.append("PaddingType:" + mPaddingType);
		sbContent.append(Spliter);
		sbContent.append("FeedBitLen:" + mFeedBitLen);
		sbContent.append(Spliter);
		return sbContent.toString();
	}

	/**
	 * \~chinese 写入数据 \~english Write data
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// IV的长度
		dest.writeInt(mIV == null ? -1 : mIV.length);
		// The bytes follow only for a non-null IV; the reader relies on the -1 length to know
		// nothing follows.
		if (mIV != null) {
			dest.writeByteArray(mIV);
		}
		dest.writeLong(mPaddingType);
		dest.writeLong(mFeedBitLen);
	}

	/**
	 * Creator used by Parcel to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<BlockCipherParam> CREATOR = new Parcelable.Creator<BlockCipherParam>() {

		@Override
		public BlockCipherParam createFromParcel(Parcel in) {
			return new BlockCipherParam(in);
		}

		@Override
		public BlockCipherParam[] newArray(int size) {
			return new BlockCipherParam[size];
		}

	};

	/**
	 * \~chinese 构造方法
	 * \~english Construction method
	 */
	public BlockCipherParam(Parcel in) {
		// 完成读取
		readFromParcel(in);
	}

}

package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

import java.util.Arrays;

/**
 * \~chinese ECC签名数据结构
 * \~english ECC signature data structure
 */
public final class ECCSignatureBlob implements Parcelable {
	/**
	 * \~chinese 定义用普通字符串的分割符
	 * \~english Defines the delimiter used by the normal string
	 */
	private static final String Spliter = ", ";
	/**
	 * \~chinese r分量
	 * \~english r components
	 */
	private byte[] mR = null;

	/**
	 * \~chinese s分量
	 * \~english s components
	 */
	private byte[] mS = null;

	/**
	 * \~chinese 构造函数
	 * \~english Constructor
	 */
	public ECCSignatureBlob() {
		mR = null;
		mS = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mR
	 */
	public byte[] getR() {
		return mR;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mS
	 */
	public byte[] getS() {
		return mS;
	}

	/**
	 * \~chinese 读取数据 \~english Read data
	 * 
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
		// R
		int iLength = in.readInt();
		// A length of -1 means null; the order R then S must match writeToParcel.
		if (-1 == iLength) {
			mR = null;
		} else {
			mR = new byte[iLength];
			in.readByteArray(mR);
		}
		// S
		iLength = in.readInt();
		if (-1 == iLength) {
			mS = null;
		} else {
			mS = new byte[iLength];
			in.readByteArray(mS);
		}
	}

	/**
	 * \~chinese 设置r分量 \~english Set the r components
	 * 
	 * @param r
	 *            \~chinese r分量
	 *            \~english r component
	 */
	public void setR(byte[] r) {
		mR = r;
	}

	/**
	 * \~chinese 设置s分量 \~english Set the s components
	 * 
	 * @param s
	 *            \~chinese s分量
	 *            \~english s component
	 */
	public void setS(byte[] s) {
		mS = s;
	}

	/**
	 * \~chinese 设置ECC签名
	 * \~english Set ECC Signature
	 * 
	 * @param signature
	 * @return whether the signature was accepted
	 */
	public boolean setSignature(final byte[] signature) {
		// A null or odd-length signature is rejected and R and S stay unchanged. An empty array is
		// accepted and yields two empty components.
		if (signature == null || signature.length % 2 != 0) {
			return false;
		}
		// copy
		int iCopyLen = signature.length / 2;
		mR = Arrays.copyOfRange(signature, 0, iCopyLen);
		mS = Arrays.copyOfRange(signature, iCopyLen, signature.length);
		return true;
	}

	/**
	 * \~chinese 字节数组转换 \~english Byte array conversion
	 * 
	 * @return signature的字节数组表示
	 */
	public byte[] toByteArray() {
		// Returns null unless both parts are set. The output is R followed by S, which
		// setSignature splits back correctly only when both have equal length.
		if (null == mR || null == mS) {
			return null;
		}
		byte[] signature = new byte[mR.length + mS.length];
		System.arraycopy(mR, 0, signature, 0, mR.length);
		System.arraycopy(mS, 0, signature, mR.length, mS.length);
		return signature;
	}

	/**
	 * \~chinese 转换为普通字符串 \~english Convert to normal string
	 */
	@Override
	public String toString() {
		StringBuilder sbContent = new StringBuilder("");

		// R
		sbContent.append("R:");
		if (mR == null) {
			sbContent.append("(null) ");
		} else {
			sbContent.append(StringUtils.bytesToHexString(mR) + "(" + mR.length + ") ");
		}
		sbContent.append(Spliter);

		// S
		sbContent.append("S:");
		if (mS == null) {
			sbContent.append("(null), ");
		} else {
			sbContent.append(StringUtils.bytesToHexString(mS) + "(" + mS.length + ") ");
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
		// R
		dest.writeInt(mR == null ? -1 : mR.length);
		// S bytes follow only when S is non-null; the -1 length tells the reader to skip them.
		if (mR != null) {
			dest.writeByteArray(mR);
		}
		// S
		dest.writeInt(mS == null ? -1 : mS.length);
		if (mS != null) {
			dest.writeByteArray(mS);
		}
	}

	public static final Parcelable.Creator<ECCSignatureBlob> CREATOR = new Parcelable.Creator<ECCSignatureBlob>() {

		@Override
		public ECCSignatureBlob createFromParcel(Parcel in) {
			return new ECCSignatureBlob(in);
		}

		@Override
		public ECCSignatureBlob[] newArray(int size) {
			return new ECCSignatureBlob[size];
		}

	};

	/**
	 * \~chinese 构造方法
	 * \~english Construction method
	 */
	public ECCSignatureBlob(Parcel in) {
		// 完成读取
		readFromParcel(in);
	}

}

package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

/**
 * \~chinese ECC密钥对数据结构
 * \~english ECC key pair data structure
 */
public final class ECCKeyPairBlob implements Parcelable {
	/**
	 * \~chinese 定义用普通字符串的分割符
	 * \~english Defines the delimiter used by the normal string
	 */
	private static final String Spliter = ", ";

	/**
	 * \~chinese ECC公钥数据
	 * \~english ECC public key data
	 */
	private ECCPublicKeyBlob mPublicKey = null;

	/**
	 * \~chinese ECC私钥数据
	 * \~english ECC private key data
	 */
	private byte[] mPrivateKey = null;

	/**
	 * \~chinese 构造函数
	 * \~english Constructor
	 */
	public ECCKeyPairBlob() {
		// The public key defaults to an empty object rather than null. writeToParcel calls into it
		// without a null check, so it must be non-null when parceled.
		mPublicKey = new ECCPublicKeyBlob();
		mPrivateKey = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mPrivateKey
	 */
	public byte[] getPrivateKey() {
		return mPrivateKey;
	}

	/**
	 * \~chinese 获取 \~english Gets
	 * 
	 * @return mPublicKey
	 */
	public ECCPublicKeyBlob getPublicKey() {
		return mPublicKey;
	}

	/**
	 * \~chinese 读取数据 \~english Read data
	 * 
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
		// mPublicKey
		mPublicKey = new ECCPublicKeyBlob();
		// The public key's own fields come first in the parcel, followed by the private key length
		// and bytes. writeToParcel uses the same order.
		mPublicKey.readFromParcel(in);
		// 私钥
		int iLength = in.readInt();
		// A length of -1 means a null private key; 0 gives an empty array.
		if (-1 == iLength) {
			mPrivateKey = null;
		} else {
			mPrivateKey = new byte[iLength];
			in.readByteArray(mPrivateKey);
		}
	}

	/**
	 * \~chinese 指定密钥对的私钥数据 \~english Specify the key pair of private key data
	 * 
	 * @param privateKey
	 */
	public void setPrivateKey(byte[] privateKey) {
		mPrivateKey = privateKey;
	}

	/**
	 * \~chinese 指定密钥对的公钥数据 \~english Specify the key pair of public key data
	 * 
	 * @param pubKey
	 */
	public void setPublicKey(ECCPublicKeyBlob pubKey) {
		// The reference is stored as given. Passing null here makes a later writeToParcel throw.
		mPublicKey = pubKey;
	}

	/**
	 * \~chinese 转换为普通字符串 \~english Convert to normal string
	 */
	@Override
	public String toString() {
		StringBuilder sbContent = new StringBuilder("");
		// Pub
		sbContent.append("PubKey:");
		if (mPublicKey == null) {
			sbContent.append("(null) ");
		} else {
			sbContent.append(mPublicKey.toString());
		}
		sbContent.append(Spliter);
		// Pri
		sbContent.append("PriKey:");
		if (mPrivateKey == null) {
			sbContent.append("(null) ");
		} else {
			sbContent.append(StringUtils.bytesToHexString(mPrivateKey) + "(" + mPrivateKey.length + ") ");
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
		// Pub
		mPublicKey.writeToParcel(dest, flags);
		// 私钥长度
		dest.writeInt(mPrivateKey == null ? -1 : mPrivateKey.length);
		if (mPrivateKey != null) {
			dest.writeByteArray(mPrivateKey);
		}
	}

	public static final Parcelable.Creator<ECCKeyPairBlob> CREATOR = new Parcelable.Creator<ECCKeyPairBlob>() {

		@Override
		public ECCKeyPairBlob createFromParcel(Parcel in) {
			return new ECCKeyPairBlob(in);
		}

		@Override
		public ECCKeyPairBlob[] newArray(int size) {
			return new ECCKeyPairBlob[size];
		}

	};

	/**
	 * \~chinese 构造方法
	 * \~english Constructor
	 * 
	 * @param in
	 */
	public ECCKeyPairBlob(Parcel in) {
		// 完成读取
		readFromParcel(in);
	}

}

/*
 * Holds a version, a symmetric algorithm ID, an encrypted private key, a public-key blob and a
 * cipher blob, and moves them across an Android Parcel. writeToParcel emits the fields in a fixed
 * order, and readFromParcel consumes them in that same order, so the two must always change
 * together. The nested blobs write and read their own data in between. The encrypted key is framed
 * by an int length, with -1 standing for null, and toString renders all five fields for logging.
 */
package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

public final class EnvelopedKeyBlob implements Parcelable{
	
	private long mVersion = 1;
	private long mSymmAlgID = 0;
	private byte[] mEncryptedPriKey = null;
	private ECCPublicKeyBlob mPubKey = null;
	private ECCCipherBlob mECCCipherBlob = null;
	
	/**
	 * The nested blobs start as empty objects rather than null so that writeToParcel can call them
	 * directly; the encrypted key stays null until it is set or read.
	 */
	public EnvelopedKeyBlob() {
		mEncryptedPriKey = null;
		mPubKey = new ECCPublicKeyBlob();
		mECCCipherBlob = new ECCCipherBlob();
	}
	
	public ECCCipherBlob getECCCipherBlob() {
		return mECCCipherBlob;
	}
	
	public byte[] getEncryptedPriKey() {
		return mEncryptedPriKey;
	}
	
	public ECCPublicKeyBlob getPubKey() {
		return mPubKey;
	}
	
	public long getSymmAlgID() {
		return mSymmAlgID;
	}
	
	public long getVersion() {
		return mVersion;
	}
	
	public void readFromParcel(Parcel in) {
		
		mVersion = in.readLong();
		mSymmAlgID = in.readLong();
		
		// The length comes first so the array can be sized before readByteArray, which checks the
		// length it reads against the array's size; -1 restores null.
		int len = in.readInt();
		if (-1 == len) {
			mEncryptedPriKey = null;
		}
		else {
			mEncryptedPriKey = new byte[len];
			in.readByteArray(mEncryptedPriKey);
		}
		
		// New nested blobs are created on every read, so no state from a previous read carries
		// over.
		mPubKey = new ECCPublicKeyBlob();
		mPubKey.readFromParcel(in);

		mECCCipherBlob = new ECCCipherBlob();
		mECCCipherBlob.readFromParcel(in);
		
	}

	public void setECCCipherBlob(ECCCipherBlob mECCCipherBlob) {
		this.mECCCipherBlob = mECCCipherBlob;
	}
	
	public void setEncryptedPriKey(byte[] mEncryptedPriKey) {
		this.mEncryptedPriKey = mEncryptedPriKey;
	}

	public void setPubKey(ECCPublicKeyBlob mPubKey) {
		this.mPubKey = mPubKey;
	}

	public void setSymmAlgID(long mSymmAlgID) {
		this.mSymmAlgID = mSymmAlgID;
	}

	public void setVersion(long mVersion) {
		this.mVersion = mVersion;
	}
	
	private static final String Spliter = ", "; 
	
	public String toString(){
		
		StringBuilder builder = new StringBuilder("");
		
		builder.append( "Version: " + mVersion);
		builder.append( Spliter );
		
		builder.append( "SymmAlgID: " + mSymmAlgID);
		builder.append( Spliter );
		
		builder.append( "EncryptedPriKey: " );
		if ( null == mEncryptedPriKey )
			builder.append("(null)");
		else
			builder.append( StringUtils.bytesToHexString(mEncryptedPriKey) + "(" + mEncryptedPriKey.length + ")" );
		builder.append( Spliter );
		
		builder.append( "PubKey:" );
		if ( null == mPubKey )
			builder.append("(null)");
		else
			builder.append( "(" + mPubKey.toString() + ")");
		builder.append( Spliter );
		
		builder.append( "Cipher:" );
		if ( null == mECCCipherBlob )
			builder.append("(null)");
		else
			builder.append( "(" + mECCCipherBlob.toString() + ")");
		builder.append( Spliter );
		
		return builder.toString();
	}
	
	/**
	 * The write order must mirror readFromParcel. mPubKey and mECCCipherBlob must be non-null here
	 * because they are dereferenced without checks.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong( mVersion );
		dest.writeLong( mSymmAlgID );
		
		dest.writeInt( (null == mEncryptedPriKey) ? -1 : mEncryptedPriKey.length );
		if ( null != mEncryptedPriKey )
			dest.writeByteArray( mEncryptedPriKey );
		
		mPubKey.writeToParcel(dest, flags);
		mECCCipherBlob.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<EnvelopedKeyBlob> CREATOR
		=  new Parcelable.Creator<EnvelopedKeyBlob>(){
			
			@Override
			public EnvelopedKeyBlob createFromParcel(Parcel in) {
				return new EnvelopedKeyBlob(in);
			}

			@Override
			public EnvelopedKeyBlob[] newArray(int size) {
				return new EnvelopedKeyBlob[size];
			}
	};

	public EnvelopedKeyBlob(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
}

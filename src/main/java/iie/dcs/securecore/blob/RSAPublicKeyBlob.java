/*
 * Carries an RSA public key across an Android Parcel: an algorithm ID plus the modulus and public
 * exponent bytes, with toString formatting it for logs. Each byte array is written as an int
 * length, or -1 when it is null, followed by the array. readFromParcel reads the same sequence
 * back in the same order.
 */
package iie.dcs.securecore.blob;

import android.os.Parcel;
import android.os.Parcelable;

import iie.dcs.utils.StringUtils;

public final class RSAPublicKeyBlob implements Parcelable {
	
	private long mAlgID = 0;
	private byte[] mModulus = null;
	private byte[] mPublicExponent = null;
	
	public RSAPublicKeyBlob() {
		mAlgID = 0;
		mModulus = null;
		mPublicExponent = null;
	}
	
	public long getAlgID() {
		return mAlgID;
	}

	public byte[] getModulus() {
		return mModulus;
	}

	public byte[] getPublicExponent() {
		return mPublicExponent;
	}

	public void readFromParcel(Parcel in) {
		
		mAlgID = in.readLong();
		
		// A -1 length is the marker writeToParcel writes for a null array; any other value sizes
		// the array that readByteArray fills.
		int len = in.readInt();
		if ( len != -1 ) { 
			mModulus = new byte[len];
			in.readByteArray(mModulus);
		}
		
		len = in.readInt();
		if ( len != -1 ) { 
			mPublicExponent = new byte[len];
			in.readByteArray(mPublicExponent);
		}
	}

	public void setAlgID(long mAlgID) {
		this.mAlgID = mAlgID;
	}

	public void setModulus(byte[] mModulus) {
		this.mModulus = mModulus;
	}

	public void setPublicExponent(byte[] mPublicExponent) {
		this.mPublicExponent = mPublicExponent;
	}
	
	private static final String Spliter = ", ";
	/**
	 * Each field is followed by ", ", so the string ends with a separator; for example, ID 0 with
	 * no arrays gives "AlgID: 0, Modulus: (null), PublicExponent: (null), ".
	 */
	public String toString(){
		
		StringBuilder builder = new StringBuilder("");

		builder.append( "AlgID: " + mAlgID );
		builder.append( Spliter );
	
		builder.append( "Modulus: ");
		if ( null == mModulus )
			builder.append("(null)");
		else
			builder.append( StringUtils.bytesToHexString(mModulus) + "(" + mModulus.length + ")" );
		builder.append( Spliter );
		
		builder.append( "PublicExponent: ");
		if ( null == mPublicExponent )
			builder.append("(null)");
		else
			builder.append( StringUtils.bytesToHexString(mPublicExponent) + "(" + mPublicExponent.length + ")" );
		builder.append( Spliter );
		
		return builder.toString();
	}
	
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong( mAlgID );

		// The length is written even though writeByteArray frames the data, because the reader
		// needs it to allocate the array first.
		dest.writeInt( (null == mModulus) ? -1 : mModulus.length );
		if ( null != mModulus )
			dest.writeByteArray( mModulus );
		
		dest.writeInt( ( null == mPublicExponent) ? -1 : mPublicExponent.length );
		if ( null != mPublicExponent )
			dest.writeByteArray( mPublicExponent );
	}

	public static final Parcelable.Creator<RSAPublicKeyBlob> CREATOR
	= new Parcelable.Creator<RSAPublicKeyBlob>(){
		
		@Override
		public RSAPublicKeyBlob createFromParcel(Parcel in) {
			return new RSAPublicKeyBlob(in);
		}
		
		@Override
		public RSAPublicKeyBlob[] newArray(int size) {
			return new RSAPublicKeyBlob[size];
		}
	};
	
	public RSAPublicKeyBlob(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
}

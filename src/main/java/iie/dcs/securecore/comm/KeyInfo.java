/*
 * Plain holder for a key ID, a server public key, a random value and a client public key, all kept
 * as strings, for JSON exchange through Gson.
 */
package iie.dcs.securecore.comm;

import com.google.gson.annotations.SerializedName;

public final class KeyInfo {
	
	/**
	 * Gson maps these fields to the short JSON keys "id", "p", "r" and "cp". Renaming a Java field
	 * leaves the wire format unchanged, but editing an annotation changes it.
	 */
	@SerializedName("id")
	private String mKeyID;
	
	@SerializedName("p")
	private String mServerPubKey;
	
	@SerializedName("r")
	private String mRandom;
	
	@SerializedName("cp")
	private String mClientPubKey;	
	
	public KeyInfo() {
	}

	public KeyInfo(String keyID, String serverPubKey,
					String random, String clientPubKey)
	{
		mKeyID = keyID;
		mServerPubKey = serverPubKey;
		mRandom = random;
		mClientPubKey = clientPubKey;
	}

	public String getClientPubKey() {
		return mClientPubKey;
	}

	public String getKeyID() {
		return mKeyID;
	}

	public String getRandom() {
		return mRandom;
	}
	
	public String getServerPubKey() {
		return mServerPubKey;
	}
	
	/**
	 * Replaces all four fields at once, matching what the four-argument constructor sets.
	 */
	public void setKeyInfo(String keyID,String serverPubKey,
							String random, String clientPubKey)
	{
		mKeyID = keyID;
		mServerPubKey = serverPubKey;
		mRandom = random;
		mClientPubKey = clientPubKey;
	}	
}

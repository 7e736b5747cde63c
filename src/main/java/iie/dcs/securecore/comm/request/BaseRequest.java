/*
 * Shared Gson request body holding a version, an operation code and a session ID under keys v, op
 * and sn; each request type here extends it and passes these three up through its constructor.
 */
package iie.dcs.securecore.comm.request;

import com.google.gson.annotations.SerializedName;

public class BaseRequest {
	@SerializedName("v")
	private int mVersion;
	@SerializedName("op")
	private int mOpCode;
	@SerializedName("sn")
	private String mSessionID;

	/**
	 * Leaves version and opcode at 0 and the session ID null.
	 */
	public BaseRequest() {
	}

	public BaseRequest(int version, int opCode, String sessionID) {
		mVersion = version;
		mOpCode = opCode;
		mSessionID = sessionID;
	}

	public int getOpCode() {
		return mOpCode;
	}

	public String getSessionID() {
		return mSessionID;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setOpCode(int opCode) {
		mOpCode = opCode;
	}

	public void setSessionID(String sessionID) {
		mSessionID = sessionID;
	}

	public void setVersion(int version) {
		mVersion = version;
	}
}

package iie.dcs.comm;

/**
 * Common part of the secure core app's server replies: "result" is SCResultCode.SUCCESS's value
 * on success.
 */
public class ResponseBase {
	private int result;

	public int getResult() {
		return result;
	}
}

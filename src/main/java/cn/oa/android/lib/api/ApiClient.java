/*
 * Holds a client identification string, given as ua and kept as clientVersion for subclasses.
 */
package cn.oa.android.lib.api;

public class ApiClient {

	protected String clientVersion;

	public ApiClient(String ua) {
		this.clientVersion = ua;
	}
}

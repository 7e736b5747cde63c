/*
 * Holds a login token, byte login state and user id.
 */
package cn.oa.android.support.app.im.entity;

public class LoginStatusInfo
{
	public String token;
	public byte loginState;
	public long userId;
}

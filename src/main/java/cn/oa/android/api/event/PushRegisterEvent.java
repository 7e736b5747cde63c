/*
 * Event carrying a device token with its what code; GET_TOKEN_OK, value 5, marks that the token
 * has been obtained.
 */
package cn.oa.android.api.event;

import cn.oa.android.support.app.job.event.EventBase;

/** 注册推送服务事件 */
public class PushRegisterEvent extends EventBase {

	public PushRegisterEvent(int what, String dToken) {
		super(what);
		this.deviceToken = dToken;
	}

	/** 已获取到设备的 DeviceToken */
	public static final int GET_TOKEN_OK = 5;

	/** DeviceToken */
	public String deviceToken;

}

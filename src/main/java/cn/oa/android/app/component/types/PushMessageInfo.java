/*
 * Adds one string, arg_data, with plain accessors to the DAO-layer PushMessageInfo it extends.
 */
package cn.oa.android.app.component.types;

/**
 * 消息推送实体
 */
public class PushMessageInfo extends cn.oa.android.support.app.dao.PushMessageInfo {

	/**
	 * 推送消息内容
	 */
	private String arg_data;

	public String getArg_data() {
		return arg_data;
	}

	public void setArg_data(String arg_data) {
		this.arg_data = arg_data;
	}

}

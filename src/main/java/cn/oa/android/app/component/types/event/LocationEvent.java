/*
 * Mutable public-field holder: what defaults to 1, locaid defaults to 0, and both strings default
 * to empty rather than null.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 位置信息变动事件
 */
public class LocationEvent extends BaseInfo {

	public int what = 1;// 说明该事件所要表达的东西
	public long locaid = 0;
	public String title = "";// 地址信息
	public String errormsg = "";// 错误信息
}

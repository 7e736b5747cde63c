package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.PushMessageInfo;

import java.util.List;

/**
 * 获取推送消息解析实体类
 */
public class PushMsgInfo extends BaseInfo {

	private List<PushMessageInfo> list;

	private int msgcount;

	private int pmscount;

	public List<PushMessageInfo> getList() {
		return list;
	}

	public int getMsgcount() {
		return msgcount;
	}

	public int getPmscount() {
		return pmscount;
	}

	public void setList(List<PushMessageInfo> list) {
		this.list = list;
	}

	public void setMsgcount(int msgcount) {
		this.msgcount = msgcount;
	}

	public void setPmscount(int pmscount) {
		this.pmscount = pmscount;
	}
}

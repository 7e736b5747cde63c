/*
 * Wraps one DetailItemInfo together with a head string and an isFirst flag, and offers a full
 * constructor and a shorter constructor that uses defaults.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.DetailItemInfo;

/**
 * 客户管理, 项总结信息
 */
public class CustomerArchivesItem extends BaseInfo {
	private boolean isFirst;
	private String head;
	private DetailItemInfo item;
	/**
	 * Stores the item by reference and accepts null for both item and head.
	 */
	public CustomerArchivesItem(boolean isFirst,String head, DetailItemInfo item) {
		this.isFirst=isFirst;
		this.item = item;
		this.head = head;
	}
	/**
	 * The single-argument form sets isFirst to false and head to an empty string rather than null,
	 * so getHead never returns null unless setHead(null) is called.
	 */
	public CustomerArchivesItem(DetailItemInfo item) {
		this.isFirst=false;
		this.head = "";
		this.item = item;
	}
	public String getHead() {
		return head;
	}
	public DetailItemInfo getItem() {
		return item;
	}
	
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public void setItem(DetailItemInfo item) {
		this.item = item;
	}
	
	
	@Override
	public String toString() {
		return "CustomerArchivesItem [isFirst=" + isFirst + ", head=" + head
				+ ", item=" + item + "]";
	}
	
}

/*
 * Serializable holder for a detail header's title, subtitle, source code, tip items and logo user
 * id, with plain getters and setters and no logic.
 */
package cn.oa.android.app.component.detailform.ui;

import cn.oa.android.lib.global.MenuItem;

import java.io.Serializable;
import java.util.List;

public class BasicPanelInfo implements Serializable{
	/**
	 * Public lookup key; nothing in this class reads it.
	 */
	public static final String BASIC_PANEL_INFO_KEY = "basicpanelinfo";
	private String title;
	private String subTitle;
	/**
	 * An int code; DetailTitleLayout.setFrom, which takes the same kind of value, shows its icon
	 * only for 1 or 2.
	 */
	private int from;
	private List<MenuItem> tips;
	private long logoUserid;
	
	public int getFrom() {
		return from;
	}
	public long getLogoUserid() {
		return logoUserid;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public List<MenuItem> getTips() {
		return tips;
	}
	public String getTitle() {
		return title;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public void setLogoUserid(long logoUserid) {
		this.logoUserid = logoUserid;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public void setTips(List<MenuItem> tips) {
		this.tips = tips;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}

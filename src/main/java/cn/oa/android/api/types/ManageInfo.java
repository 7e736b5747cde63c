package cn.oa.android.api.types;

import cn.oa.android.lib.global.MenuItem;

import java.util.ArrayList;

//管理实体类
public class ManageInfo {
	 private boolean isShow;
     private int icon;
     private String title;
     private int isType;
     private ArrayList<MenuItem> childs;
	public ArrayList<MenuItem> getChilds() {
		return childs;
	}
	public int getIcon() {
		return icon;
	}
	public int getIsType() {
		return isType;
	}
	public String getTitle() {
		return title;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setChilds(ArrayList<MenuItem> childs) {
		this.childs = childs;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public void setIsType(int isType) {
		this.isType = isType;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public void setTitle(String title) {
		this.title = title;
	}
     
}

/*
 * Holds one popup menu entry, its title and its icon resource id, set by constructor or setters.
 */
package cn.oa.android.app.component.view.floatbtnpopu;

import java.io.Serializable;

/**
 * 悬浮弹出窗口的菜单项
 * 
 */
public class MenuItem implements Serializable{

	private String text;
	/**
	 * The popup adapter passes this to setImageResource, so it must name a drawable.
	 */
	private int imgRes;
	
	public MenuItem() {
	}

	public int getImgRes() {
		return imgRes;
	}

	public String getText() {
		return text;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	
   @Override
   public String toString() {
   	return "MenuItem [text=" + text + ", imgRes=" + imgRes + "]";
   }

	public MenuItem(String text, int imgRes) {
		this.text = text;
		this.imgRes = imgRes;
	}
	
}

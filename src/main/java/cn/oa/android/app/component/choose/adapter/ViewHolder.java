/*
 * Holds one list row's child views so recycled rows skip lookups; group rows fill expandIcon and
 * topImage, member rows deptPostText and headImage.
 */
package cn.oa.android.app.component.choose.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.support.app.view.CircularImageView;

public class ViewHolder {
	/**
	 * for group
	 */
	public ImageView expandIcon;
	public CheckBox checkBox;
	public TextView topImage;
	public TextView nameText;
	/**
	 * for people
	 */
	public TextView deptPostText;
	public CircularImageView headImage;
}

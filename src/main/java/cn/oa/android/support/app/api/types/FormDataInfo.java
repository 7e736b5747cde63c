package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.FormInfo;

import java.util.List;

/**
 * Holds a form's title item and its list of FormInfo entries, both null until set.
 */
public class FormDataInfo extends BaseInfo {

	private String titleitem;
	private List<FormInfo> items;

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<FormInfo> getItems() {
		return this.items;
	}

	public String getTitleitem() {
		return this.titleitem;
	}

	public void setItems(List<FormInfo> items) {
		this.items = items;
	}

	public void setTitleitem(String string) {
		this.titleitem = string;
	}

}

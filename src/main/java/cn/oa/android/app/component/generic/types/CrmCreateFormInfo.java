/*
 * Plain data holder that Gson fills from JSON. It holds a list of NavigationBar entries, a
 * template id, and a list of forms, each with an id, a name and a list of FormInfo items. Gson
 * maps the JSON key navigationbar onto navigationbars; under Gson's default naming, every other
 * field is matched by its own name.
 */
package cn.oa.android.app.component.generic.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.FormInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrmCreateFormInfo extends BaseInfo {

	/**
	 * The JSON key is singular while the field is plural. Renaming the field changes nothing, but
	 * editing the annotation value breaks the mapping.
	 */
	@SerializedName("navigationbar")
	private List<NavigationBar>	navigationbars;
	private int					templateid;
	private List<FormDataInfo>	formdata;

	/**
	 * This is a non-static inner class, so code that builds one by hand needs an enclosing
	 * instance, as in info.new FormDataInfo().
	 */
	public class FormDataInfo extends BaseInfo {
		private long		formid;
		private String		name;
		private List<FormInfo>	items;

		public long getFormid() {
			return formid;
		}

		public List<FormInfo> getItems() {
			return items;
		}

		public String getName() {
			return name;
		}

		public void setFormid(long formid) {
			this.formid = formid;
		}

		public void setItems(List<FormInfo> items) {
			this.items = items;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	public List<FormDataInfo> getFormdata() {
		return formdata;
	}

	public List<NavigationBar> getNavigationbars() {
		return navigationbars;
	}

	public int getTemplateid() {
		return templateid;
	}

	public void setFormdata(List<FormDataInfo> formdata) {
		this.formdata = formdata;
	}

	public void setNavigationbars(List<NavigationBar> navigationbars) {
		this.navigationbars = navigationbars;
	}

	public void setTemplateid(int templateid) {
		this.templateid = templateid;
	}

}

/*
 * Describes one navigation entry as plain data: display strings, an int comment value, a module
 * add type, a request address and data, and child entries of the same type in sublist.
 * CrmCreateFormInfo and CrmLayoutInfo both hold top-level lists of it.
 */
package cn.oa.android.app.component.generic.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class NavigationBar extends BaseInfo {

	private int					comment;
	private String				itemname;
	private String				moduleaddtype;
	private String				name;
	private String				requrl;
	/**
	 * A self-referencing list, so entries form a tree. It is null at leaves when the JSON omits
	 * it, so code that walks the tree checks it before descending.
	 */
	private List<NavigationBar>	sublist;
	private String				type;
	private String				val;
	private String				reqdata;

	public int getComment() {
		return comment;
	}

	public String getItemname() {
		return itemname;
	}

	public String getModuleaddtype() {
		return moduleaddtype;
	}

	public String getName() {
		return name;
	}

	public String getRequrl() {
		return requrl;
	}

	public List<NavigationBar> getSublist() {
		return sublist;
	}

	public String getType() {
		return type;
	}

	public String getVal() {
		return val;
	}

	/**
	 * This getter is spelled in lower case, unlike the others. Gson reads and writes the field
	 * directly, so the spelling does not affect JSON mapping, but callers must use this exact
	 * name.
	 */
	public String getreqdata() {
		return reqdata;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setModuleaddtype(String moduleaddtype) {
		this.moduleaddtype = moduleaddtype;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRequrl(String requrl) {
		this.requrl = requrl;
	}

	public void setSublist(List<NavigationBar> sublist) {
		this.sublist = sublist;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public void setreqdata(String reqdata) {
		this.reqdata = reqdata;
	}

}

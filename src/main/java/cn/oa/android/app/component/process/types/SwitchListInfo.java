/*
 * Pairs a named node with a list of SwitchListItem entries, each holding a name, a String node ID
 * and an int select value. Gson fills the list from a JSON array of objects under the key
 * nodelist.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class SwitchListInfo extends BaseInfo {
	
	private String name;
	private String nodeid;
	/**
	 * Stays null when the key is missing. getNodelist returns this same list object, so changes
	 * made through it show here.
	 */
	private List<SwitchListItem> nodelist;
	
	public String getName() {
		return name;
	}
	public String getNodeid() {
		return nodeid;
	}
	public List<SwitchListItem> getNodelist() {
		return nodelist;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}
	public void setNodelist(List<SwitchListItem> nodelist) {
		this.nodelist = nodelist;
	}



	public class SwitchListItem extends BaseInfo {
		
		private String name;
		private String nodeid;
		private int select;
		public String getName() {
			return name;
		}
		public String getNodeid() {
			return nodeid;
		}
		public int getSelect() {
			return select;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setNodeid(String nodeid) {
			this.nodeid = nodeid;
		}
		public void setSelect(int select) {
			this.select = select;
		}
		
	}
}

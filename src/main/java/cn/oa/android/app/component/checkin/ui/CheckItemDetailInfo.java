/*
 * Holds the configuration of one check-in item as plain properties, with nested types for its
 * parts: allowed locations (CheckLocate, each with a LocValue position and TabInfo rows), time
 * entries (CheckTime, with their own TabInfo rows), normal and abnormal control text (Ctrl) and
 * memo options (Memo). Every nested type is a non-static inner class, so an instance can only be
 * created through an enclosing object, for example item.new CheckTime() or locate.new LocValue().
 * Each getter and setter only returns or stores its field, and toString is the only member that
 * combines fields.
 */
package cn.oa.android.app.component.checkin.ui;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class CheckItemDetailInfo extends BaseInfo{
	private int parentitemid;
	private String tbname;
	/**
	 * Declared long, but setModuleid below takes an int, so values set through that setter are
	 * limited to the int range.
	 */
	private long moduleid;
	private int itemtype;
	private int syslvl;
	private int maxlen;
	private String locatetype;
	/**
	 * The lists and ctrl start out null and are stored by reference as given, so later changes to
	 * a list passed to setLoca or setTime show through the getters.
	 */
	private List<CheckLocate> loca;
	private List<CheckTime> time;
	private Ctrl ctrl;
	private String photo;
	private List<Memo> memo;
	private String tool;
	
	public Ctrl getCtrl() {
		return ctrl;
	}
	public int getItemtype() {
		return itemtype;
	}
	public List<CheckLocate> getLoca() {
		return loca;
	}
	public String getLocatetype() {
		return locatetype;
	}
	public int getMaxlen() {
		return maxlen;
	}
	public List<Memo> getMemo() {
		return memo;
	}
	public long getModuleid() {
		return moduleid;
	}
	public int getParentitemid() {
		return parentitemid;
	}
	public String getPhoto() {
		return photo;
	}
	public int getSyslvl() {
		return syslvl;
	}
	public String getTbname() {
		return tbname;
	}
	public List<CheckTime> getTime() {
		return time;
	}
	public String getTool() {
		return tool;
	}
	public void setCtrl(Ctrl ctrl) {
		this.ctrl = ctrl;
	}
	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}
	public void setLoca(List<CheckLocate> loca) {
		this.loca = loca;
	}
	public void setLocatetype(String locatetype) {
		this.locatetype = locatetype;
	}
	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}
	public void setMemo(List<Memo> memo) {
		this.memo = memo;
	}
	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}
	public void setParentitemid(int parentitemid) {
		this.parentitemid = parentitemid;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setSyslvl(int syslvl) {
		this.syslvl = syslvl;
	}
	public void setTbname(String tbname) {
		this.tbname = tbname;
	}
	public void setTime(List<CheckTime> time) {
		this.time = time;
	}
	public void setTool(String tool) {
		this.tool = tool;
	}
	
	/**
	 * Prints time before loca, unlike the declaration order; the nested types have no toString of
	 * their own, so list elements and ctrl print in Object's default class-name-and-hash form.
	 */
	@Override
	public String toString() {
		return "CheckItemDetailInfo [parentitemid=" + parentitemid + ", tbname="
				+ tbname + ", moduleid=" + moduleid + ", itemtype=" + itemtype
				+ ", syslvl=" + syslvl + ", maxlen=" + maxlen
				+ ", locatetype=" + locatetype + ", time=" + time + ", loca="
				+ loca + ", ctrl=" + ctrl + ", photo=" + photo + ", memo="
				+ memo + ", tool=" + tool + "]";
	}

	/**
	 * Package-private inner class holding two strings, one for the normal case and one for the
	 * abnormal case; only code in this package can reach it.
	 */
	class Ctrl{
		private String normal;
		private String abnormal;
		public String getAbnormal() {
			return abnormal;
		}
		public String getNormal() {
			return normal;
		}
		public void setAbnormal(String abnormal) {
			this.abnormal = abnormal;
		}
		public void setNormal(String normal) {
			this.normal = normal;
		}
	}
	class Memo{
		private String content;
		private String value;
		public String getContent() {
			return content;
		}
		/**
		 * The accessors are named getVal and setVal while the field is value, so code that maps
		 * properties by accessor name sees a property called val here.
		 */
		public String getVal() {
			return value;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setVal(String val) {
			this.value = val;
		}
	}
	/**
	 * Public inner class whose checked flag is exposed as isIscheck and setIscheck, not as
	 * isChecked.
	 */
	public class CheckTime {
		private boolean checked;
		private String value;
		private List<CheckTime.TabInfo> tab;
		public List<CheckTime.TabInfo> getTab() {
			return tab;
		}
		public String getValue() {
			return value;
		}
		public boolean isIscheck() {
			return checked;
		}
		public void setIscheck(boolean ischeck) {
			this.checked = ischeck;
		}
		public void setTab(List<CheckTime.TabInfo> tab) {
			this.tab = tab;
		}
		public void setValue(String value) {
			this.value = value;
		}
		/**
		 * Has the same fields as CheckLocate.TabInfo but is a separate type, so instances of the
		 * two cannot go into each other's lists.
		 */
		public class TabInfo {
			private String fldname;
			private String id;
			private String name;
			private String str;
			private String tbname;
			private String type;
			public String getFldname() {
				return fldname;
			}
			public String getId() {
				return id;
			}
			public String getName() {
				return name;
			}
			public String getStr() {
				return str;
			}
			public String getTbname() {
				return tbname;
			}
			public String getType() {
				return type;
			}
			public void setFldname(String fldname) {
				this.fldname = fldname;
			}
			public void setId(String id) {
				this.id = id;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setStr(String str) {
				this.str = str;
			}
			public void setTbname(String tbname) {
				this.tbname = tbname;
			}
			public void setType(String type) {
				this.type = type;
			}
		}
	}
	/**
	 * Describes one allowed location: its position in value, its TabInfo rows, the isdep and
	 * canfixes flags and an errorval string, each kept as given.
	 */
	public class CheckLocate {
		private boolean checked;
		private LocValue value;
		private List<CheckLocate.TabInfo> tab;
		private boolean isdep;
		private boolean canfixes;
		private String errorval;
		public String getErrorval() {
			return errorval;
		}
		public List<CheckLocate.TabInfo> getTab() {
			return tab;
		}
		public LocValue getValue() {
			return value;
		}
		public boolean isCanfixes() {
			return canfixes;
		}
		public boolean isIscheck() {
			return checked;
		}
		public boolean isIsdep() {
			return isdep;
		}
		public void setCanfixes(boolean canfixes) {
			this.canfixes = canfixes;
		}
		public void setErrorval(String errorval) {
			this.errorval = errorval;
		}
		public void setIscheck(boolean ischeck) {
			this.checked = ischeck;
		}
		public void setIsdep(boolean isdep) {
			this.isdep = isdep;
		}
		public void setTab(List<CheckLocate.TabInfo> tab) {
			this.tab = tab;
		}
		public void setValue(LocValue value) {
			this.value = value;
		}
		/**
		 * Position of a location; lat and lng are doubles that read 0 until set, and the text
		 * fields read null.
		 */
		public class LocValue {
			private String address;
			private String city;
			private double lat;
			private double lng;
			private String province;
			private String title;
			public String getAddress() {
				return address;
			}
			public String getCity() {
				return city;
			}
			public double getLat() {
				return lat;
			}
			public double getLng() {
				return lng;
			}
			public String getProvince() {
				return province;
			}
			public String getTitle() {
				return title;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public void setCity(String city) {
				this.city = city;
			}
			public void setLat(double lat) {
				this.lat = lat;
			}
			public void setLng(double lng) {
				this.lng = lng;
			}
			public void setProvince(String province) {
				this.province = province;
			}
			public void setTitle(String title) {
				this.title = title;
			}
		}
		public class TabInfo {
			private String fldname;
			private String id;
			private String name;
			private String str;
			private String tbname;
			private String type;

			public String getFldname() {
				return fldname;
			}

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getStr() {
				return str;
			}

			public String getTbname() {
				return tbname;
			}

			public String getType() {
				return type;
			}

			public void setFldname(String fldname) {
				this.fldname = fldname;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setStr(String str) {
				this.str = str;
			}

			public void setTbname(String tbname) {
				this.tbname = tbname;
			}

			public void setType(String type) {
				this.type = type;
			}
		}

	}
	

	
}

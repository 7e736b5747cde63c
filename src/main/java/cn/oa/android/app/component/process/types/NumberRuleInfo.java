/*
 * Holds one form item's settings as read from JSON: long IDs, int codes, String names and
 * defaults, and a nested ItemDetail object. No field carries @SerializedName, so each JSON key
 * must equal the field name exactly, such as isrequired, parentitemid or watermark. Every accessor
 * only stores or returns its field, with no checks, defaults or conversions, so a missing key
 * leaves 0, false or null.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class NumberRuleInfo extends BaseInfo {

	private String cmptname;
	private int datatype;
	private String defval;
	private long entid;
	private long formid;
	private long formitemid;
	private String id;
	/**
	 * This is an int rather than a boolean, so the JSON must give a number here. The code gives no
	 * meaning to any particular value.
	 */
	private int isrequired;
	/**
	 * Filled from a nested JSON object. When the key is absent it stays null, so a caller must
	 * check getItemdetail before reading decimal or separator settings.
	 */
	private ItemDetail itemdetail;
	private String itemname;
	private int itemtype;
	private int maxlen;
	private long moduleid;
	private String name;
	private int opstate;
	/**
	 * Declared as int, and its setter also takes an int, while entid, formid, formitemid and
	 * moduleid are long.
	 */
	private int parentitemid;
	private String parentitemname;
	private int syslvl;
	private String tbname;
	private int tbtype;
	private String type;
	/**
	 * A long, so any whole JSON number up to the long range fits.
	 */
	private long ver;
	private String watermark;

	public String getCmptname() {
		return cmptname;
	}

	public int getDatatype() {
		return datatype;
	}

	public String getDefval() {
		return defval;
	}

	public long getEntid() {
		return entid;
	}

	public long getFormid() {
		return formid;
	}

	public long getFormitemid() {
		return formitemid;
	}

	public String getId() {
		return id;
	}

	public int getIsrequired() {
		return isrequired;
	}

	public ItemDetail getItemdetail() {
		return itemdetail;
	}

	public String getItemname() {
		return itemname;
	}

	public int getItemtype() {
		return itemtype;
	}

	public int getMaxlen() {
		return maxlen;
	}

	public long getModuleid() {
		return moduleid;
	}

	public String getName() {
		return name;
	}

	public int getOpstate() {
		return opstate;
	}

	public int getParentitemid() {
		return parentitemid;
	}

	public String getParentitemname() {
		return parentitemname;
	}

	public int getSyslvl() {
		return syslvl;
	}

	public String getTbname() {
		return tbname;
	}

	public int getTbtype() {
		return tbtype;
	}

	public String getType() {
		return type;
	}

	public long getVer() {
		return ver;
	}

	public String getWatermark() {
		return watermark;
	}

	public void setCmptname(String cmptname) {
		this.cmptname = cmptname;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public void setDefval(String defval) {
		this.defval = defval;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setFormid(long formid) {
		this.formid = formid;
	}

	public void setFormitemid(long formitemid) {
		this.formitemid = formitemid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsrequired(int isrequired) {
		this.isrequired = isrequired;
	}

	public void setItemdetail(ItemDetail itemdetail) {
		this.itemdetail = itemdetail;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpstate(int opstate) {
		this.opstate = opstate;
	}

	public void setParentitemid(int parentitemid) {
		this.parentitemid = parentitemid;
	}

	public void setParentitemname(String parentitemname) {
		this.parentitemname = parentitemname;
	}

	public void setSyslvl(int syslvl) {
		this.syslvl = syslvl;
	}

	public void setTbname(String tbname) {
		this.tbname = tbname;
	}

	public void setTbtype(int tbtype) {
		this.tbtype = tbtype;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}

	/**
	 * Gson binds by field name, not by accessor name, so the JSON keys must be decimalPlace,
	 * thousands and numerals, even though the accessors say decimalplace, isthousands and
	 * isnumerals. Unlike the other types here, this class does not extend BaseInfo.
	 */
	public class ItemDetail {

		private int decimalPlace;
		private boolean thousands;
		private boolean numerals;

		public int getDecimalplace() {
			return decimalPlace;
		}

		/**
		 * Returns the numerals field, which stays false when the key is missing.
		 */
		public boolean isIsnumerals() {
			return numerals;
		}

		public boolean isIsthousands() {
			return thousands;
		}

		public void setDecimalplace(int decimalplace) {
			this.decimalPlace = decimalplace;
		}

		public void setIsnumerals(boolean isnumerals) {
			this.numerals = isnumerals;
		}

		public void setIsthousands(boolean isthousands) {
			this.thousands = isthousands;
		}

	}
}

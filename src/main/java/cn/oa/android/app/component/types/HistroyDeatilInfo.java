/*
 * Holds one history detail record as a flat bean: text fields for times, addresses, titles,
 * results and error notes, numeric ids, an integer state and a latitude/longitude pair. Every
 * value is stored and returned unchanged by its accessor pair; no field is derived from another,
 * and times stay as unparsed strings.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class HistroyDeatilInfo extends BaseInfo {
	private String loc_time;
	private String title;
	/**
	 * lng and lat are primitive doubles defaulting to 0.0, so an unset position cannot be told
	 * apart from a real 0,0 coordinate; the two are set independently and nothing keeps them
	 * consistent.
	 */
	private double lng;
	private String post_time;
	/**
	 * Primitive int that reads 0 when never set; no values for it are defined here.
	 */
	private int opstate;
	private String post_rule;
	private String post_addr;
	private String err_remark;
	private String err_text;
	private String content;
	private String post_user;
	/**
	 * objid and userid are primitive longs, so a missing id reads as 0 rather than null.
	 */
	private long objid;
	private String result_text;
	private String addr;
	private long userid;
	private double lat;
	private String ctrime;

	public String getAddr() {
		return addr;
	}

	public String getContent() {
		return content;
	}

	public String getCtrime() {
		return ctrime;
	}

	public String getErr_remark() {
		return err_remark;
	}

	public String getErr_text() {
		return err_text;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getLoc_time() {
		return loc_time;
	}

	public long getObjid() {
		return objid;
	}

	public int getOpstate() {
		return opstate;
	}

	public String getPost_addr() {
		return post_addr;
	}

	public String getPost_rule() {
		return post_rule;
	}

	public String getPost_time() {
		return post_time;
	}

	public String getPost_user() {
		return post_user;
	}

	public String getResult_text() {
		return result_text;
	}

	public String getTitle() {
		return title;
	}

	public long getUserid() {
		return userid;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCtrime(String ctrime) {
		this.ctrime = ctrime;
	}

	public void setErr_remark(String err_remark) {
		this.err_remark = err_remark;
	}

	public void setErr_text(String err_text) {
		this.err_text = err_text;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLoc_time(String loc_time) {
		this.loc_time = loc_time;
	}

	public void setObjid(long objid) {
		this.objid = objid;
	}

	public void setOpstate(int opstate) {
		this.opstate = opstate;
	}

	public void setPost_addr(String post_addr) {
		this.post_addr = post_addr;
	}

	public void setPost_rule(String post_rule) {
		this.post_rule = post_rule;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public void setPost_user(String post_user) {
		this.post_user = post_user;
	}

	public void setResult_text(String result_text) {
		this.result_text = result_text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

}

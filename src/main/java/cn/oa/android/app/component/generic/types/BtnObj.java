/*
 * Holds one button entry: a button name plus the request address and request data that go with it.
 * SubList keeps a list of these in its btnobj field.
 */
package cn.oa.android.app.component.generic.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class BtnObj extends BaseInfo {

	private String	btnname;
	private String	reqdata;
    private String  requrl;

	public String getBtnname() {
		return btnname;
	}

	public String getReqdata() {
		return reqdata;
	}

	public String getRequrl() {
		return requrl;
	}

	public void setBtnname(String btnname) {
		this.btnname = btnname;
	}

	public void setReqdata(String reqdata) {
		this.reqdata = reqdata;
	}

	public void setRequrl(String requrl) {
		this.requrl = requrl;
	}

}

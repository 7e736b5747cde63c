/*
 * Turns member JSON into a MemberInfo and never returns null. Empty text fields become empty
 * strings, pinyin is derived from profname when missing, a zero cid gets a generated id, and
 * cornet is taken from the contact object inside extdata. It then stamps the enterprise, owner and
 * creation time and builds the udp and searchcontent strings from the cleaned fields.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MemberInfo json解析
 * 
 */
public class MemberParser extends AbstractParser<MemberInfo> {

	@Override
	public MemberInfo parse(JSONObject jsonValue) throws JSONException {
		MemberInfo data = fromJson(jsonValue);
		if(data == null)
			data = new MemberInfo();
		if(StringUtil.isEmpty(data.getLogo())) {
			data.setLogo("");
		}
		if(StringUtil.isEmpty(data.getDeptname())) {
			data.setDeptname("");
		}
		if(StringUtil.isEmpty(data.getEmail())) {
			data.setEmail("");
		}
		if(StringUtil.isEmpty(data.getProfname())) {
			data.setProfname("");
		}
		if(StringUtil.isEmpty(data.getPhone())) {
			data.setPhone("");
		}
		// profname has already been defaulted to an empty string above, so pinyin is derived from
		// that empty string rather than from null when no name came in.
		if(StringUtil.isEmpty(data.getPinyin())) {
			data.setPinyin(cn.oa.android.support.app.util.StringUtil.getPinyin(data.getProfname()));
		}
		if(StringUtil.isEmpty(data.getPosnname())) {
			data.setPosnname("");
		}
		if(StringUtil.isEmpty(data.getSignature())) {
			data.setSignature("");
		}
		// This second check catches a derived pinyin that is still empty.
		if(StringUtil.isEmpty(data.getPinyin())) {
			data.setPinyin("");
		}
		if(data.getCid() == 0) {
			data.setCid(cn.oa.android.support.app.util.StringUtil.getLongUUID());
		}
		if(!StringUtil.isEmpty(data.getExtdata())) {
			JSONObject contactfromjson = JSONUtils.getJSONObject(data.getExtdata(), "contact", null);
			if(contactfromjson != null) {
				data.setCornet(JSONUtils.getString(contactfromjson, "cornet", ""));
			}
		}
		data.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		data.setOwnerid(AppContextBase.getInstance().getUserNo());
		data.setCrtime(System.currentTimeMillis());
		// udp joins userid, posnid and deptid with underscores; for example 5, 2 and 9 give
		// "5_2_9".
		data.setUdp(data.getUserid()+"_"+data.getPosnid()+"_"+data.getDeptid());
		// searchcontent joins department, position, name, phone and cornet with no separators.
		data.setSearchcontent(data.getDeptname()+data.getPosnname()+data.getProfname()+data.getPhone()+data.getCornet());
		return data;
	}
}

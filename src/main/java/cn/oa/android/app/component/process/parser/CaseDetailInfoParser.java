/*
 * Builds a CaseDetailInfo from a response. The base result is parsed first, then each field is
 * read from its data string, and a missing key falls back to the default given in the call.
 */
package cn.oa.android.app.component.process.parser;

import cn.oa.android.app.component.process.types.CaseDetailInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.parsers.json.DetailItemParser;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程详情信息解析
 *
 */
public class CaseDetailInfoParser extends AbstractParser<CaseDetailInfo> {
	
	@Override
	public CaseDetailInfo parse(JSONObject json) throws JSONException {
		// 解析基本结构
		ResultInfo result = parseResult(json);

		CaseDetailInfo info = new CaseDetailInfo();
		info.setResultInfo(result);
		
		// 解析属性
		String data = result.getResData();
		
		// When the list key is absent the array is null, and the detail list is left unset rather
		// than set to an empty list.
		JSONArray blocks = JSONUtils.getJSONArray(data, AppData.RET.LIST, null); 
		// 主数据
		if (blocks != null) {
			info.setList(new GroupParser(new DetailItemParser()).parse(blocks));
		}
		//objId
		info.setObjid(StringUtil.getLong(
				JSONUtils.getString(data, "objid", "0"),
				0L));
		// Each id is read as a string and converted with StringUtil.getLong, with "0" as the
		// missing-key string and 0L as the second argument.
		info.setFormid(StringUtil.getLong(
				JSONUtils.getString(data, "formid", "0"),
				0L));
		info.setWf_caseid(StringUtil.getLong(
				JSONUtils.getString(data, "wf_caseid", "0"),
				0L));
		info.setFormname((JSONUtils.getString(data, "formname", "")));
		info.setIssue_url((JSONUtils.getString(data, "issue_url", "")));
		info.setCommentcount((JSONUtils.getInt(data, "commentcount", 0)));
		// show_comment defaults to 1 while show_history and show_content default to 0, and opstate
		// defaults to 1101.
		info.setShow_comment((JSONUtils.getInt(data, "show_comment", 1)));
		info.setShow_history((JSONUtils.getInt(data, "show_history", 0)));
		info.setShow_content((JSONUtils.getInt(data, "show_content", 0)));
		info.setOpstate((JSONUtils.getLong(data, "opstate", 1101L)));
		return info;
	}
}

/*
 * Maps one group entry with fromJson. When a member string is present, it derives the member id
 * list and stores its count as the total.
 */
package cn.oa.android.api.parsers.json;

import android.text.TextUtils;

import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupListItemParser extends
		AbstractParser<GetGroupListItemInfo> {
	@Override
	public GetGroupListItemInfo parse(JSONObject json) throws JSONException {

		GetGroupListItemInfo entity = fromJson(json);

		// A null entity is returned as is. An empty member leaves memberIds and total exactly as
		// fromJson set them.
		if (entity != null && !TextUtils.isEmpty(entity.getMember())) {
			String memberIds = StringUtils.getMemberIds(entity);
			entity.setMemberIds(memberIds);

			// The total is the size of the list splitIds produces, so three ids give a total of 3.
			entity.setTotal(StringUtil.splitIds(memberIds).size());
		}

		return entity;
	}
}

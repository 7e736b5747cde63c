/*
 * Builds a UDPInfo snapshot of members, departments and positions from a server response. parse
 * takes the payload string out of the result wrapper. For each of the three lists it runs
 * GroupParser with the matching item parser, sets the group's total from the server's count and
 * stores the group; a missing list leaves that slot unset. It then copies the sync time and the
 * two whitelist values, logging cumulative elapsed time after each stage.
 */
package cn.oa.android.support.app.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.api.types.UDPInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UDPParser extends AbstractParser<UDPInfo> {

	@Override
	public UDPInfo parse(JSONObject json) throws JSONException {
		long startTime = System.currentTimeMillis();
		// All later lookups read their keys from this payload string, not from json itself.
		String resData = parseResult(json).getResData();
		
		UDPInfo udpInfo = new UDPInfo();
		
		// parse members
		JSONArray jsonMembers = JSONUtils.getJSONArray(resData, "userlist", null);
		
		// Without a userlist array neither members nor uptotal is set, so getMembers later hands
		// back an empty Group and getUptotal stays 0.
		if (jsonMembers != null) {
			Group<MemberInfo> members = new GroupParser<MemberInfo>(new MemberParser()).parse(jsonMembers);
			// members total
			int usertotal = JSONUtils.getInt(resData, "usertotal", 0);
			// uptotal
			int uptotal = JSONUtils.getInt(resData, "uptotal", 0);
			
			// The total comes from usertotal, not from the array length, so a page of 20 entries
			// can still report, say, 500.
			members.setTotal(usertotal);
			
			udpInfo.setMembers(members);
			udpInfo.setUptotal(uptotal);
		}
		
		// Time is measured from startTime, so each log line is cumulative: if members take 40 ms
		// and departments 10 ms, the next line prints 50ms.
		Logger.getLogger().e("UDPParser MemberParser" + (System.currentTimeMillis() - startTime) + "ms");
		
		// parse depts
		JSONArray jsonDepts = JSONUtils.getJSONArray(resData, "deptlist", null);
		
		if (jsonDepts != null) {
			Group<DepartmentInfo> depts = new GroupParser<DepartmentInfo>(new DepartmentParser()).parse(jsonDepts);
			// depts total
			int deptstotal = JSONUtils.getInt(resData, "depttotal", 0);
			
			depts.setTotal(deptstotal);
			
			udpInfo.setDepts(depts);
		}

		Logger.getLogger().e("UDPParser DepartmentParser" + (System.currentTimeMillis() - startTime) + "ms");
		
		// parse positions
		JSONArray jsonPositions = JSONUtils.getJSONArray(resData, "posnlist", null);
		
		if (jsonPositions != null) {
			Group<PositionInfo> posistions = new GroupParser<PositionInfo>(new PositionParser()).parse(jsonPositions);
			// positions total
			int postotal = JSONUtils.getInt(resData, "posntotal", 0);
			
			posistions.setTotal(postotal);
			
			udpInfo.setPosns(posistions);
		}
		
		Logger.getLogger().e("UDPParser PositionParser" + (System.currentTimeMillis() - startTime) + "ms");

		// lastupdatetime
		int lastUpdatetime = JSONUtils.getInt(resData, "synctime", 0);
		// Stored even when synctime is absent, in which case the fallback 0 is kept.
		udpInfo.setLastUpdatetime(lastUpdatetime);
		
		// whitelist
		String whitelist = JSONUtils.getString(resData, "whitelist", "");
		udpInfo.setWhitelist(whitelist);
		
		// iswhite
		int iswhite = JSONUtils.getInt(resData, "iswhite", 1);
		// iswhite falls back to 1, unlike the counters above, which fall back to 0.
		udpInfo.setIswhite(iswhite);

		Logger.getLogger().e("UDPParser " + (System.currentTimeMillis() - startTime) + "ms");
		return udpInfo;
	}

}

package cn.oa.android.app.component.choose;

import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UDPUtil {
	/**
	 * To build a UDP id
	 * 
	 * @param userid User ID
	 * @param posnid User Post ID
	 * @param deptid Department ID
	 * @return
	 */
	public static String combineUDPids(long userid, long posnid, long deptid) {
		// The format is "userid_posnid_deptid", e.g. (12, 3, 45) gives "12_3_45". The getters
		// below read the parts back by position.
		StringBuilder sb = new StringBuilder();
		sb.append(userid).append("_").append(posnid).append("_")
				.append(deptid);
		return sb.toString();
	}

	/**
	 * Get the user's id from UDP id
	 * 
	 * @param UDP User Department Post
	 * @return
	 */
	public static long getUserid(String UDP) {
		// Throws if the string has fewer parts than asked for or a part is not a number.
		return Long.valueOf(UDP.split("_")[0]);
	}

	/**
	 * Get the user's Post id from UDP
	 * 
	 * @param UDP User Department Post
	 * @return
	 */
	public static long getPosnid(String UDP) {
		return Long.valueOf(UDP.split("_")[1]);
	}
	/**
	 *  Get the department id from UDP
	 * @param UDP
	 * @return
	 */
	public static long getDeptid(String UDP) {
		return Long.valueOf(UDP.split("_")[2]);
	}
	
	/**
	 * Get User Info
	 * 
	 * @param showcategory
	 *            The member selection category
	 * @param sprtind
	 *            To distinguish multiple selection or single choice the keyword i.e. isSelect
	 * @param selectid
	 *            The key passed to the member query
	 * @param selectname
	 *            The choose type used to build the member names
	 * @return
	 */
	public static CreateFormResultInfo getMemberResultInfo(int showcategory, int sprtind, String selectid, String selectname) {
		// Selected users as JSON, or the category code
		String uiFlag = "";
		// Display names
		String message = "";
		// Selected user number
		int userCount = 0;
		
		// These two categories skip the member lookup. uiFlag becomes the category code itself and
		// message a fixed label.
		if (showcategory == 20381007
				|| showcategory == 20381008) {
			uiFlag += showcategory;
			if (showcategory == 20381007) {
				message = "公司全部人";
			} else if (showcategory == 20381008) {
				message = "现有所有人";
			}
		} else {
			List<String> selectedList = new ArrayList<String>();
			List<Long> memberIds = new ArrayList<Long>();
			JSONArray user = new JSONArray();
			try {
				JSONObject prof;

				prof = new JSONObject();
				List<MemberInfo> justList = ChooseMemberModel.getInstance()
						.loadMemberListByCondition(0, 0, Integer.MAX_VALUE,
								5, false,
								sprtind != 1, selectid);
				if (justList != null && justList.size() > 0) {
					for (MemberInfo removemi : justList) {
						memberIds.add(removemi.getUserid());
						selectedList.add(removemi.getProfname());
					}

					// For members 5 and 8 this builds {"user":[{"u":"5,8"}]}. With no members
					// uiFlag stays "", but message and count are still set.
					prof.put("u", StringUtil.join(memberIds, ','));
					user.put(prof);
					JSONObject fsu = new JSONObject();
					fsu.put("user", user);
					uiFlag = fsu.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			message = StringUtils.selectMemberName(selectedList, selectname);
			userCount = selectedList.size();
		}

		CreateFormResultInfo fri = new CreateFormResultInfo();
		// Callers read the names from formUrl, the uiFlag from formMessage and the member count
		// from formState.
		fri.formUrl = message;
		fri.formMessage = uiFlag;
		fri.formState = userCount;

		return fri;
	}
}

/*
 * Collects descendant or ancestor department ids by walking departments loaded through
 * ColleagueModel, and keeps each user's recently chosen members in a private SharedPreferences
 * file as Gson JSON. saveLately puts the new choices ahead of what getLateLy returns and stores at
 * most ten of them. The two getDeptAllChildrenIds overloads recurse together: the id-list form
 * loads each root and hands every child to the DepartmentInfo form.
 */
package cn.oa.android.app.component.choose;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChoosePrefUtil {
	/**
	 * Created by the first getInstance call; later calls ignore their context argument.
	 */
	private static ChoosePrefUtil instance;
	private String prefName = "choosepeople_pref";
	private SharedPreferences prefs;

	public ChoosePrefUtil(Context context) {
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static ChoosePrefUtil getInstance(Context context) {
		if (instance == null)
			instance = new ChoosePrefUtil(context);
		return instance;
	}

	/**
	 * Get the child department's id of department list (include the child)
	 * 
	 * @param rootids
	 *            The parent list ids
	 * @return
	 */
	public ArrayList<Long> getDeptAllChildrenIds(ArrayList<Long> rootids) {
		// Only descendants are collected. Root ids themselves are never added, and a root that
		// fails to load or has no children adds nothing.
		ArrayList<Long> listids = new ArrayList<Long>();
		for (Long l : rootids) {
			DepartmentInfo dinfo = ColleagueModel.getInstance()
					.loadDepartmentInfo(l);
			if (dinfo != null && dinfo.getDepartmentInfoList() != null
					&& dinfo.getDepartmentInfoList().size() > 0) {
				for (DepartmentInfo linfo : dinfo.getDepartmentInfoList()) {
					listids.add(linfo.getDeptid());
					listids.addAll(getDeptAllChildrenIds(linfo));// 加自己以及所有子部门
				}
			}
		}
		return listids;
	}

	/**
	 * Get child department's all of parent ids，自己父亲以及父亲的父亲
	 * 
	 * @param dinfo
	 * @return
	 */
	public ArrayList<Long> getDeptAllParentIds(DepartmentInfo dinfo) {
		ArrayList<Long> listids = new ArrayList<Long>();
		DepartmentInfo pinfo = ColleagueModel.getInstance()
				.loadDepartmentInfo(dinfo.getParentid());
		// The id is added before the check, so the list always begins with dinfo's own parent id.
		// The climb stops when a parent cannot be loaded or its parent id is 0.
		listids.add(dinfo.getParentid());
		if (pinfo != null && pinfo.getParentid() != 0) {
			listids.addAll(getDeptAllParentIds(pinfo));
		}
		return listids;
	}

	/**
	 * Get Last list
	 * 
	 * @return
	 */
	public ArrayList<MemberInfo> getLateLy() {
		ArrayList<MemberInfo> list = new ArrayList<MemberInfo>();
		// The key scopes the list to user and enterprise, e.g. user 12 in enterprise 3 reads
		// "12_3_latelyMembers"; saveLately writes the same key.
		String key = AppContextBase.getInstance().getUserNo() + "_"
				+ AppContextBase.getInstance().getEnterpriseNo()
				+ "_latelyMembers";
		String json = prefs.getString(key, "");
		// Returns null, not an empty list, when nothing is stored or the JSON cannot be parsed.
		if (TextUtils.isEmpty(json))
			return null;
		try {
			Gson gson = new Gson();
			ArrayList<MemberInfo> temp = gson.fromJson(json,
					new TypeToken<ArrayList<MemberInfo>>() {
					}.getType());
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Save Last contacts
	 * 
	 * @param list
	 */
	public void saveLately(ArrayList<MemberInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		ArrayList<MemberInfo> temlist = new ArrayList<MemberInfo>();
		temlist.addAll(list);
		ArrayList<MemberInfo> lastedList = getLateLy();
		if (lastedList != null) {
			// Appends each stored member whose user id is not already in the copy, after the new
			// choices, e.g. new [A, B] and stored [B, C] give [A, B, C]. An appended member
			// becomes the last element, so the inner loop then matches it and breaks.
			for (int i = 0; i < lastedList.size(); i++) {
				MemberInfo lm = lastedList.get(i);
				for (int j = 0; j < temlist.size(); j++) {
					if (temlist.get(j).getUserid() == lm.getUserid()) {
						break;
					}
					if (j == temlist.size() - 1) {
						temlist.add(lastedList.get(i));
					}

				}
			}
		}
		// Keeps at most the first ten members: 9 or fewer stay whole, 10 or more are cut to 10.
		List<MemberInfo> sublist = temlist.subList(0,
				temlist.size() <= 9 ? temlist.size() : 10);
		Gson gson = new Gson();
		String text = "";
		try {
			text = gson.toJson(sublist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = prefs.edit();
		String key = AppContextBase.getInstance().getUserNo() + "_"
				+ AppContextBase.getInstance().getEnterpriseNo()
				+ "_latelyMembers";
		editor.putString(key, text);
		editor.commit();
	}

	/**
	 * Get child department's all of children ids
	 * 
	 * @param rootinfo
	 * @return
	 */
	public ArrayList<Long> getDeptAllChildrenIds(DepartmentInfo rootinfo) {
		ArrayList<Long> listids = new ArrayList<Long>();
		if (rootinfo.getDepartmentInfoList() != null
				&& rootinfo.getDepartmentInfoList().size() > 0) {
			for (DepartmentInfo info : rootinfo.getDepartmentInfoList()) {
				listids.add(info.getDeptid());
				listids.addAll(getDeptAllChildrenIds(info));
			}
		}
		return listids;
	}
}

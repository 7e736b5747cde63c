/*
 * Keeps an in-memory cache of members keyed by user id and departments keyed by department id,
 * held in concurrent maps. Both maps are filled from ColleagueModel database loads and serve
 * lookups, sorted lists and substring searches. onLocalLoginOk fills both maps, then calls
 * triggerEvent, which sets userDataReady and posts the event sticky on the app event bus so later
 * subscribers still receive it. findContact and getUserMap fill gaps lazily from the database.
 * reset clears only the members and the ready flag; departments stay cached.
 */
package cn.oa.android.support.app.im.manager;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.event.UserInfoEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

// "联系人管理类"

public class IMContactManager extends IMManager {
	/**
	 * The instance is created eagerly, so getInstance's null check only matters if the field is
	 * ever cleared.
	 */
	private static IMContactManager instance = new IMContactManager();

	private IMSocketManager socketManager = IMSocketManager.getInstance();

	public static IMContactManager getInstance() {
		if (instance == null) {
			instance = new IMContactManager();
		}
		return instance;
	}

	private boolean userDataReady = false;

	/**
	 * Checks the cache first and falls back to a database load. A loaded member is cached under
	 * its own user id. Ids of zero or less skip the cache and always query the database.
	 */
	public MemberInfo findContact(long userId) {
		MemberInfo userInfo = null;
		if (userId > 0) {
			if (memberMap.containsKey(userId)) {
				userInfo = memberMap.get(userId);
			}
		}
		if (userInfo == null) {
			List<Long> ids = new ArrayList<Long>();
			ids.add(userId);
			List<MemberInfo> tmp = ColleagueModel.getInstance().loadMemberIgnoreState(ids, true);
			if (tmp != null && tmp.size() > 0) {
				userInfo = tmp.get(0);
				if(userInfo != null) {
					memberMap.put(userInfo.getUserid(), userInfo);
				}
			}
		}
		return userInfo;
	}

	/** key: userId，无序 */
	private Map<Long, MemberInfo> memberMap = new ConcurrentHashMap<Long, MemberInfo>();

	public DepartmentInfo findDepartment(long deptId) {
		return departmentMap.get(deptId);
	}

	/**
	 * Sorts a copy of the values, so the map itself is untouched. Names whose pinyin starts with
	 * "#" sort after all others, so "zhang" precedes "#abc". Otherwise the order is
	 * case-insensitive pinyin.
	 */
	public List<MemberInfo> getContactSortedList() {
		ArrayList<MemberInfo> tmpList = new ArrayList<MemberInfo>(
				memberMap.values());
		Collections.sort(tmpList, new Comparator<MemberInfo>() {
			@Override
			public int compare(MemberInfo lhs, MemberInfo rhs) {
				if (rhs.getPinyin().startsWith("#") && !lhs.getPinyin().startsWith("#"))
					return -1;
				else if (lhs.getPinyin().startsWith("#") && !rhs.getPinyin().startsWith("#"))
					return 1;
				else
					return lhs.getPinyin()
							.compareToIgnoreCase(rhs.getPinyin());
			}
		});
		return tmpList;
	}

	// department
	private Map<Long, DepartmentInfo> departmentMap = new ConcurrentHashMap<Long, DepartmentInfo>();

	public IMContactManager() {
	}

	public Map<Long, DepartmentInfo> getDepartmentMap() {
		return departmentMap;
	}

	public List<DepartmentInfo> getDepartmentSortedList() {
		ArrayList<DepartmentInfo> tmpList = new ArrayList<DepartmentInfo>(
				departmentMap.values());
		Collections.sort(tmpList, new Comparator<DepartmentInfo>() {
			@Override
			public int compare(DepartmentInfo lhs, DepartmentInfo rhs) {
				// Pinyin is recomputed from the department name on every comparison.
				String lhsPingyin = StringUtil.getPinyin(lhs.getDeptname());
				String rhsPingyin = StringUtil.getPinyin(rhs.getDeptname());

				return lhsPingyin.compareToIgnoreCase(rhsPingyin);
			}
		});
		return tmpList;
	}

	public List<MemberInfo> getDepartmentTabSortedList() {
		ArrayList<MemberInfo> tmpList = new ArrayList<MemberInfo>(
				memberMap.values());
		Collections.sort(tmpList, new Comparator<MemberInfo>() {
			@Override
			public int compare(MemberInfo lhs, MemberInfo rhs) {

				// Members of the same department are ordered with the same "#"-last pinyin rule.
				// Members of different departments are ordered by their departments' names.
				DepartmentInfo lhsDeptinfo = departmentMap.get(lhs.getDeptid());
				DepartmentInfo rhsDeptinfo = departmentMap.get(rhs.getDeptid());
				if(lhs.getDeptid() == rhs.getDeptid()){
					if (rhs.getPinyin().startsWith("#") && !lhs.getPinyin().startsWith("#"))
						return -1;
					else if (lhs.getPinyin().startsWith("#") && !rhs.getPinyin().startsWith("#"))
						return 1;
					else
						return lhs.getPinyin().compareToIgnoreCase(
								rhs.getPinyin());
				}else{
					return lhsDeptinfo.getDeptname().compareToIgnoreCase(rhsDeptinfo.getDeptname());
				}
			}
		});
		return tmpList;
	}

	/**
	 * The match is a case-sensitive substring test on profname, and an empty query matches every
	 * member. Result order follows map iteration, which is unspecified.
	 */
	public List<MemberInfo> getSearchContactList(String str) {
		List<MemberInfo> result = new ArrayList<MemberInfo>();
		Iterator<Entry<Long, MemberInfo>> iterator = memberMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Long, MemberInfo> entry = iterator.next();
			MemberInfo userInfo = entry.getValue();
			if(userInfo.getProfname().contains(str)){
				result.add(userInfo);
			}
		}
		return result ;
	}

	/**
	 * Uses the same case-sensitive substring test as the member search, applied to department
	 * names.
	 */
	public List<DepartmentInfo> getSearchDepartList(String str) {
		List<DepartmentInfo> result = new ArrayList<DepartmentInfo>();
		Iterator<Entry<Long, DepartmentInfo>> iterator = departmentMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Long, DepartmentInfo> entry = iterator.next();
			DepartmentInfo  departmentInfo = entry.getValue();
			if(departmentInfo.getDeptname().contains(str)){
				result.add(departmentInfo);
			}
		}
		return result ;
	}

	
	public Map<Long, MemberInfo> getUserMap() {
		// Loads from the database only when the ready flag is unset and the map is empty. This
		// path does not set userDataReady.
		if(!userDataReady && (memberMap.size() == 0)){
			List<MemberInfo> tmpMap = ColleagueModel.getInstance().loadMemberList("", 1, Integer.MAX_VALUE, false);
			logger.d("contact#loadAllUserInfo dbsuccess");
			for(MemberInfo m : tmpMap){
				memberMap.put(m.getUserid(), m);
			}
		}
		return memberMap;
	}

	/**
	 * Becomes true only after a USER_INFO_OK event and false again after reset.
	 */
	public boolean isUserDataReady() {
		return userDataReady;
	}

	/** logger */
	private Logger logger = Logger.getLogger(IMContactManager.class);

	/** event management */
	public void triggerEvent(UserInfoEvent event) {
		// Only USER_INFO_OK changes state; every event is still posted below.
		switch (event) {
		case USER_INFO_OK:
			userDataReady = true;
			break;

		default:
			break;
		}

		// Sticky posting keeps the last event of this type available to subscribers that register
		// later.
		AppContextBase.getInstance().getEventBus().postSticky(event);
	}

	private void reqGetAllUsers(int lastTime) {
		logger.i("contact#reqGetAllUsers");
	}

	public void reqGetDetaillUsers(ArrayList<Integer> lsit) {
		logger.i("contact#contact#reqGetDetaillUsers");
	}

	public void reqGetDepartment(int lastTime) {
		logger.i("contact#reqGetDepartment");
	}

	
	
	public void onLocalLoginOk() {
		logger.d("contact#loadAllUserInfo");
		
		// Entries are merged with put, so existing ids are overwritten and entries absent from
		// these loads remain in the maps.
		List<DepartmentInfo> tmpMap1 = ColleagueModel.getInstance().loadDeptRootList();
		logger.d("contact#loadAllDept dbsuccess");
		List<MemberInfo> tmpMap2 = ColleagueModel.getInstance().loadMemberList("", 1, Integer.MAX_VALUE, false);
		logger.d("contact#loadAllUserInfo dbsuccess");
		
		for(MemberInfo m : tmpMap2){
			memberMap.put(m.getUserid(), m);
		}
		for(DepartmentInfo m : tmpMap1){
			departmentMap.put(m.getDeptid(), m);
		}
		// The event is fired after both maps are filled, so subscribers reacting to USER_INFO_OK
		// see the complete data.
		triggerEvent(UserInfoEvent.USER_INFO_OK);
	}

	public void onNormalLoginOk() {
		// Local data is loaded first, then the network hook runs.
		onLocalLoginOk();
		onLocalNetOk();
	}

	
	/**
	 * This list lookup goes straight to the database and neither reads nor fills memberMap.
	 */
	public List<MemberInfo> findContact(List<Long> userIds) {
		return ColleagueModel.getInstance().loadMemberListByUsers(userIds);
	}
	
	@Override
	public void reset() {
		// departmentMap is not cleared here, so departments survive a reset until the next
		// onLocalLoginOk overwrites them.
		userDataReady = false;
		memberMap.clear();
	}

	@Override
	public void doOnStart() {
		
	}

	public void onLocalNetOk() {
		
	}
}

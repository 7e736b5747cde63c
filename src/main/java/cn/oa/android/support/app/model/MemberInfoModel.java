/*
 * Reads MemberInfo rows for a given user id as held by the current owner (the logged-in user
 * number), skipping rows whose state is INVALID, ABSDELETED or DELETED. loadAllIdentityByUid
 * returns every such row, while loadInfoByUid returns the first one or null.
 */
package cn.oa.android.support.app.model;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.MemberInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/***
 * 联系人信息处理
 * 
 */

public class MemberInfoModel extends BaseModel<MemberInfo> {

	private static MemberInfoModel instance;

	private MemberInfoDao memberInfoDao = mDaoSession.getMemberInfoDao();

	/**
	 * getInstance
	 * 
	 * @return
	 */
	public static MemberInfoModel getInstance() {
		if (instance == null) {
			instance = new MemberInfoModel();
		}
		return instance;
	}

	/**
	 * loadAllIdentityByUid
	 * 
	 * @param uid
	 * @return
	 */
	public List<MemberInfo> loadAllIdentityByUid(long uid) {
		QueryBuilder<MemberInfo> qb = memberInfoDao.queryBuilder();
		// All conditions are ANDed. The Ownerid condition limits results to copies owned by the
		// current user.
		qb.where(MemberInfoDao.Properties.Userid.eq(uid),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance()
						.getUserNo()), MemberInfoDao.Properties.State
						.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State
						.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.State
						.notEq(AppData.Status.DELETED.value()));
		
		return qb.list();
	}

	/**
	 * loadInfoByUid
	 * 
	 * @param uid
	 * @return
	 */
	public MemberInfo loadInfoByUid(long uid) {
		QueryBuilder<MemberInfo> qb = memberInfoDao.queryBuilder();
		qb.where(MemberInfoDao.Properties.Userid.eq(uid),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance()
						.getUserNo()), MemberInfoDao.Properties.State
						.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State
						.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.State
						.notEq(AppData.Status.DELETED.value()));
		
		// With no ordering set, "first" is whatever order the database returns, and null means no
		// live row matched.
		if(qb.list() != null && qb.list().size()>0){
			return qb.list().get(0);
		}else{
			return null;
		}
	}
}

/*
 * Looks up the account name saved for a user and enterprise pair, using one shared instance that
 * reads the account table through the application's DAO session.
 */
package cn.oa.android.support.app.model;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.dao.AccountInfoDao;

public class AccountModel extends BaseModel<AccountInfo> {

	protected AccountInfoDao accountDao = AppContextBase.getInstance()
			.getDaoSession().getAccountInfoDao();
	private static AccountModel mAccountModel;

	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static AccountModel getInstance(){
		if (mAccountModel == null) {
			mAccountModel = new AccountModel();
		}
		return mAccountModel;
	}
	
	/**
	 * Returns an empty string, not null, when no row matches. unique() expects at most one row for
	 * each uid and eid pair.
	 */
	public String getAccountName(long uid, long eid) {
		String accountName = "";
		AccountInfo accountInfo = accountDao.queryBuilder().where(
				AccountInfoDao.Properties.Userid.eq(uid),
				AccountInfoDao.Properties.Entid.eq(eid)).unique();
		if (accountInfo != null) {
			accountName = accountInfo.getAccount();
		}
		return accountName;
	}
}

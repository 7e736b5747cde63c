/*
 * Stores saved login accounts in the local account table and mirrors the current one into
 * SharedPreferences. saveAccount loads or creates the row through getAccount and writes it with
 * insertOrReplace. setEnterprise, updateAccount and removeAutoLogin only change a row that already
 * exists, so they do nothing until saveAccount has stored that account. updateAccount also writes
 * the entity as JSON under SAVE_ACCOUNT_FLAG, and getAllAccount falls back to that copy when the
 * table is empty. Most methods go through the accountDao inherited from the base model.
 */
package cn.oa.android.api.model;

import android.content.Context;
import android.util.Base64;

import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.dao.AccountInfoDao;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AccountModel extends cn.oa.android.support.app.model.AccountModel {

    private static AccountModel mAccountModel = null;
    /**
     * SharedPreferences key for the JSON copy of the account that updateAccount writes and
     * getAllAccount reads back.
     */
    private String SAVE_ACCOUNT_FLAG = "save_account_flag";

    /**
     * Creates the shared instance lazily on first call, with no locking.
     */
    public static AccountModel getInstance() {
        if (mAccountModel == null)
            mAccountModel = new AccountModel();
        return mAccountModel;
    }

    /**
     * Empties only the table; the SharedPreferences copy stays, so getAllAccount can still return
     * that one account afterwards.
     */
    public void clearData() {
        Logger.getLogger().d("AccountModel_clearData#");
        accountDao.deleteAll();
    }

    /**
     * Deletes every row whose account matches, the whole row and not just its password field.
     */
    public void clearPassword(final String account) {
        accountDao.queryBuilder()
                .where(AccountInfoDao.Properties.Account.eq(account))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Never returns null. If no row matches, it returns a new unsaved entity with a fresh cid,
     * uptime copied from crtime and state 0, and its account field is left unset. When several
     * rows match, the first one is used.
     */
    public AccountInfo getAccount(final Context context, final String account) {
        final List<AccountInfo> accountList = accountDao.queryBuilder()
                .where(AccountInfoDao.Properties.Account.eq(account))
                .list();
        AccountInfo accountInfo = (accountList != null && accountList.size() > 0) ? accountList.get(0) : null;
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
            accountInfo.setCid(StringUtil.getLongUUID());
            accountInfo.setUptime(accountInfo.getCrtime());
            accountInfo.setState(0);
        }
        Logger.getLogger().d("AccountModel_getAccount#" + accountInfo.getAccount());
        return accountInfo;
    }

    /**
     * Returns a new list, so callers may change it without touching the table.
     */
    public List<AccountInfo> getAllAccount(final Context context) {
        final List<AccountInfo> dbList = new ArrayList<AccountInfo>();
        dbList.addAll(loadList());

        //如果数据库数据为0则提取sharePreference
        if (dbList.size() == 0) {
            AccountInfo accountInfo = new AccountInfo();
            try {
                String acjson = (String) SharedPreferencesUtils.getParam(context, SAVE_ACCOUNT_FLAG, "");
                if (!cn.oa.android.lib.util.StringUtil.isEmpty(acjson)) {
                    accountInfo = JSONUtils.fromJson(acjson, AccountInfo.class);
                    dbList.add(accountInfo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return dbList;
    }

    public long insertOrReplace(AccountInfo accountInfo) {
        Logger.getLogger().d("AccountModel_insertOrReplace#" + accountInfo.getAccount());
        return accountDao.insertOrReplace(accountInfo);
    }

    public List<AccountInfo> loadList() {
        return accountDao.loadAll();
    }

    /**
     * Looks up the account LoginConfig reports as current and clears only its autologin flag. A
     * missing row is skipped, and any exception is printed and swallowed.
     */
    public void removeAutoLogin(final Context context) {
        try {
            final String account = LoginConfig.getAccount(context);

            final List<AccountInfo> accountList = accountDao.queryBuilder()
                    .where(AccountInfoDao.Properties.Account.eq(account))
                    .list();
            AccountInfo accountInfo = (accountList != null && accountList.size() > 0) ? accountList.get(0) : null;

            if (accountInfo != null) {
                accountInfo.setAutologin(0);
                Logger.getLogger().d("AccountModel_removeAutoLogin#" + accountInfo.getAccount());
                accountDao.update(accountInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts the account row. Booleans are stored as 1 or 0. remember_enp is reset to 0 on every
     * save, so setEnterprise has to run after this call to keep it.
     */
    public void saveAccount(final Context context, final String account,
                            final String password, final boolean remember_pwd, final boolean auto_login,
                            final long expire_time, final long lastActivetime, String enterpriseKey) {
        String finalPassword = "";
        try {
            // Base64.DEFAULT appends a line break to the output. If encoding throws, for example
            // on a null password, the stored password stays the empty string.
            finalPassword = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getAccount never returns null, so the block below never runs.
        AccountInfo accountInfo = getAccount(context, account);
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
            accountInfo.setCid(StringUtil.getLongUUID());
            accountInfo.setUptime(accountInfo.getCrtime());
            accountInfo.setState(0);
        }

        accountInfo.setAccount(account);
        accountInfo.setPassword(finalPassword);
        accountInfo.setAutologin(auto_login ? 1 : 0);
        accountInfo.setExpiredtime(expire_time);
        accountInfo.setLastactivetime(lastActivetime);
        accountInfo.setRemember_pwd(remember_pwd ? 1 : 0);
        accountInfo.setRemember_enp(0);
        accountInfo.setEntkey(enterpriseKey);

        Logger.getLogger().d("AccountModel_saveAccount#" + account);
        insertOrReplace(accountInfo);
    }

    /**
     * Sets enterprise number, remember flag and a fresh last-active time on an existing row. It
     * returns silently if the account was never saved.
     */
    public void setEnterprise(final Context context, final String account, final long enterpriseNo,
                              final boolean remember_enp) {
        final long time = System.currentTimeMillis();
        final List<AccountInfo> accountList = accountDao.queryBuilder()
                .where(AccountInfoDao.Properties.Account.eq(account))
                .list();
        AccountInfo accountInfo = (accountList != null && accountList.size() > 0) ? accountList.get(0) : null;

        if (accountInfo == null) {
            return;
        }
        accountInfo.setEntid(enterpriseNo);
        accountInfo.setRemember_enp(remember_enp ? 1 : 0);
        accountInfo.setLastactivetime(time);

        Logger.getLogger().d("AccountModel_setEnterprise#" + accountInfo.getAccount());
        accountDao.update(accountInfo);
    }

    public void update(AccountInfo entity) {
        Logger.getLogger().d("AccountModel_update#" + entity.getAccount());
        accountDao.update(entity);
    }

    /**
     * Records user and enterprise ids on the current account's row, then stores the same entity as
     * JSON in SharedPreferences. Errors are printed and swallowed, so a failure in either write
     * leaves the other step unreported.
     */
    public void updateAccount(final Context context, final long userId,
                              final long enterId) {
        try {
            final String account = LoginConfig.getAccount(context);

            final List<AccountInfo> accountList = accountDao.queryBuilder()
                    .where(AccountInfoDao.Properties.Account.eq(account))
                    .list();
            AccountInfo accountInfo = (accountList != null && accountList.size() > 0) ? accountList.get(0) : null;

            if (accountInfo == null) {
                return;
            }
            accountInfo.setUserid(userId);
            accountInfo.setEntid(enterId);

            Logger.getLogger().d("AccountModel_updateAccount1#" + accountInfo.getAccount());
            accountDao.update(accountInfo);

            // This JSON is the fallback that getAllAccount reads when the table holds no rows.
            SharedPreferencesUtils.setParam(context, SAVE_ACCOUNT_FLAG, JSONUtils.toJson(accountInfo));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the full saveAccount, with the current time as the last-active time.
     */
    public void saveAccount(Context context, String account, String password, boolean remember_pwd, boolean auto_login, long expire_time, String enterpriseKey) {
        saveAccount(context, account, password, remember_pwd, auto_login, expire_time, System.currentTimeMillis(), enterpriseKey);
    }
}

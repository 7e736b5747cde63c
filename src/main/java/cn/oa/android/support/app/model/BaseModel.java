/*
 * Serves as the shared base for the model classes. It gives each model the application's DAO
 * session and a private SharedPreferences file named db_oa_v3 with an editor, plus helpers for
 * cache entries, new ids and dates.
 */
package cn.oa.android.support.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DaoSession;
import cn.oa.android.support.app.util.StringUtil;

import java.util.Date;

public abstract class BaseModel<T> implements Cloneable {
    public static final String TAG = BaseModel.class.getSimpleName();
    protected SharedPreferences shared = AppContextBase.getInstance().getSharedPreferences("db_oa_v3", Context.MODE_PRIVATE);
    /**
     * The editor is created once for each model instance. Its changes are saved only after a
     * caller commits or applies them.
     */
    protected SharedPreferences.Editor editor = shared.edit();
    protected DaoSession mDaoSession = AppContextBase.getInstance().getDaoSession();


    /**
     * Produces a new long id with StringUtil.getLongUUID, the same source AttachmentModel uses for
     * cids.
     */
    public long buildCid() {
        return StringUtil.getLongUUID();
    }

    public void cleanCache(String key) {
        AppContextBase.getInstance().getACache().remove(key);
    }

    public String getCurrentDateTime() {
        return DateUtil.getCurrentDate(DateUtil.DATE_TIME_FORMAT);
    }

    /**
     * Parses 1970-1-1 with DateUtil and converts the result from milliseconds to seconds. The
     * value depends on the time zone DateUtil uses when parsing.
     */
    public long getDefaultTime() {
        Date date = DateUtil.getDateByFormat("1970-1-1", DateUtil.DATE_FORMAT);
        return date.getTime() / 1000;
    }

    public SharedPreferences getSharedPreferences() {
        return shared;
    }

    public void saveCache(String key, String value) {
        AppContextBase.getInstance().getACache().put(key, value);
    }

}

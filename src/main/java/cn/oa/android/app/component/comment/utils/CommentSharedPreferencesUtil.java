/*
 * Keeps comment sync statistics for each commented object in the private "comment_pref"
 * preferences, storing one JSON string per object under the key moduleid_objid.
 * saveSyncStatsByModuleid_Objid writes the five numbers and commits them synchronously. The public
 * getters read that string back and pull one field each through JSONUtils, passing 0 as the
 * fallback.
 */
package cn.oa.android.app.component.comment.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;

public class CommentSharedPreferencesUtil {
	private final String prefName = "comment_pref";
	/**
	 * Initialised when the instance is built, so AppContextBase's instance must exist before the
	 * first getInstance call. One editor is reused for every save.
	 */
	SharedPreferences sp = AppContextBase.getInstance().getSharedPreferences(
			prefName, Context.MODE_PRIVATE);
	SharedPreferences.Editor prefEditor = sp.edit();

	public CommentSharedPreferencesUtil() {
	}

	static CommentSharedPreferencesUtil instance;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static CommentSharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new CommentSharedPreferencesUtil();
		}
		return instance;
	}

	private String getSyncStatsByModuleid_Objid(long moduleid, long objid) {

		// Example: moduleid 3 and objid 42 give the key "3_42"; a missing key yields an empty
		// string.
		return sp.getString(moduleid + "_" + objid, "");
	}

	/**
	 * 根据模块id、对象id得到该对象上一次流水id
	 */
	public long getLastCommentId(long moduleid, long objid) {
		long lastcommentid;
		lastcommentid = getSyncStatsByModuleid_Objid("lastcommentid",
				moduleid, objid);
		return lastcommentid;
	}

	/**
	 * 根据模块id、对象id得到该对象上次同步时间
	 */
	public long getSynctime(long moduleid, long objid) {
		long synctime;
		synctime = getSyncStatsByModuleid_Objid("synctime", moduleid, objid);
		return synctime;
	}

	/**
	 * 根据模块id、对象id得到该对象评论总数
	 */
	public long getTotal(long moduleid, long objid) {
		long total;
		total = getSyncStatsByModuleid_Objid("total", moduleid, objid);
		return total;
	}

	public void saveSyncStatsByModuleid_Objid(long moduleid, long objid,
			long lastcommentid, long total, long synctime) {
		// Produces, for example,
		// {"moduleid":3,"objid":42,"lastcommentid":7,"total":10,"synctime":99}, replacing any
		// earlier entry under the same key.
		StringBuffer sb = new StringBuffer();
		sb.append('{');
		sb.append(String.format("\"moduleid\":%d,", moduleid)).append(
				String.format("\"objid\":%d,", objid));
		sb.append(String.format("\"lastcommentid\":%d,", lastcommentid));
		sb.append(String.format("\"total\":%d,", total)).append(
				String.format("\"synctime\":%d", synctime));
		sb.append('}');

		prefEditor.putString(moduleid + "_" + objid, sb.toString());
		// commit() writes synchronously, so the values are stored when this returns.
		prefEditor.commit();
	}

	private long getSyncStatsByModuleid_Objid(String key, long moduleid,
			long objid) {
		return JSONUtils.getLong(
				getSyncStatsByModuleid_Objid(moduleid, objid), key, 0L);
	}

}

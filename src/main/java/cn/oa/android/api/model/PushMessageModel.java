/*
 * Keeps push messages in their local table. Incoming batches get new cids and are inserted in one
 * transaction, and messages can be read back all at once or deleted either all together or by
 * module and object id. The shared instance is created lazily with no locking.
 */
package cn.oa.android.api.model;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.PushMessageInfo;
import cn.oa.android.support.app.dao.PushMessageInfoDao;
import cn.oa.android.support.app.model.BaseModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.List;

public class PushMessageModel extends BaseModel<PushMessageInfo> {

    private PushMessageInfoDao mPushMessageInfoDao;

    private static PushMessageModel mPushMessageModel = null;

    /**
     * Takes the DAO from the application's shared DAO session, so the app context must exist
     * before this constructor runs.
     */
    public PushMessageModel() {
        mPushMessageInfoDao = AppContextBase.getInstance().getDaoSession().getPushMessageInfoDao();
    }

    public static PushMessageModel getInstance() {
        if (mPushMessageModel == null)
            mPushMessageModel = new PushMessageModel();
        return mPushMessageModel;
    }

    /**
     * Overwrites any cid already set on each message, so every insert creates new rows even for
     * repeated messages.
     */
    public void addPushMessages(List<PushMessageInfo> infos) {
        for (PushMessageInfo info : infos) {
            info.setCid(StringUtil.getLongUUID());
        }

        mPushMessageInfoDao.insertInTx(infos);
    }

    public void deletePushMessage() {
        mPushMessageInfoDao.deleteAll();
    }

    public List<PushMessageInfo> queryAllPushMessages() {
        return mPushMessageInfoDao.queryBuilder().list();
    }

    /**
     * A row is deleted only when both module id and object id match.
     */
    public void deletePushMessage(long moduleId, long objId) {
        mPushMessageInfoDao.queryBuilder()
                .where(PushMessageInfoDao.Properties.Moduleid.eq(moduleId),
                        PushMessageInfoDao.Properties.Objid.eq(objId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}

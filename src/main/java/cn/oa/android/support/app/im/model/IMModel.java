/*
 * Stores and queries instant-messaging messages, sessions and groups in a greenDAO SQLite database
 * that is kept separately for each enterprise and user pair, and turns stored message rows into
 * display objects. getOpenHelper picks the database file from the enterprise and user numbers read
 * from AppContextBase, and closes the previous helper when either number changes. Every read or
 * write method then builds a fresh DaoSession over that helper. The insert methods stamp the
 * current enterprise and user onto each entity and give it a generated cid when it has none, then
 * insert-or-replace it. Message reads pass through formatMessage, which maps each row to a
 * MessageBase subclass by its display type.
 */
package cn.oa.android.support.app.im.model;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.AudioMessage;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.LocationMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.MixMessage;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.entity.TextMessage2;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.im.info.DaoMaster;
import cn.oa.android.support.app.im.info.DaoSession;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.info.IMGroupInfoDao;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.info.IMMessageInfoDao;
import cn.oa.android.support.app.im.info.IMSessionInfo;
import cn.oa.android.support.app.im.info.IMSessionInfoDao;
import cn.oa.android.support.app.model.BaseModel;
import cn.oa.android.support.app.util.StringUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMModel extends BaseModel<IMMessageInfo> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static IMModel instance;

    /**
     * OpenHelper
     */
    private DaoMaster.DevOpenHelper         openHelper;

    /**
     * Used by getSessionLastTime and formatMessage to record failures instead of passing them on.
     */
    private Logger logger = Logger.getLogger(IMModel.class);
    /**
     * 保存之前登录成功的用户号和企业号
     */
    private long currentUserNo = 0;
    /**
     * Together with currentUserNo, the pair the open helper belongs to. close resets both to zero,
     * and a mismatch with AppContextBase makes getOpenHelper switch databases.
     */
    private long currentEnterpriseNo = 0;

    public static IMModel getInstance() {
        // Later calls return the same object, so the open helper and the recorded user pair are
        // shared by all callers.
        if (instance == null) {
            instance = new IMModel();
        }
        return instance;
    }

    /**
     * Thin aliases used by the query methods. Both go through getOpenHelper, so the first access
     * after a user or enterprise change already reaches the new file.
     */
    private DaoSession openReadableDb() {
        return getReadableDaoSession();
    }

    private DaoSession openWritableDb() {
        return getDaoSession();
    }

    public void batchDeleteMessage(List<IMMessageInfo> messageInfoList) {
        // Deletes the given entities in one transaction, matched by their keys as greenDAO's
        // deleteInTx does.
        IMMessageInfoDao messageDao = openWritableDb().getIMMessageInfoDao();
        messageDao.deleteInTx(messageInfoList);
    }

    public void batchInsertOrUpdateGroup(List<IMGroupInfo> groupInfoList) {
        IMGroupInfoDao groupDao = openWritableDb().getIMGroupInfoDao();
        // Stamping happens for every item before the single transactional write, so every row in
        // the list ends up tagged with the current enterprise and user.
        for (IMGroupInfo group : groupInfoList) {
            group.setEntid(AppContextBase.getInstance().getEnterpriseNo());
            group.setUserid(AppContextBase.getInstance().getUserNo());
            // A cid of zero is treated as unset and replaced with a generated long value; any
            // non-zero cid is kept as given.
            if (group.getCid() == 0) {
                group.setCid(StringUtil.getLongUUID());
            }
        }
        // All rows are written in one transaction with insert-or-replace, so rows that already
        // exist with the same key are overwritten rather than rejected.
        groupDao.insertOrReplaceInTx(groupInfoList);
    }

    /**
     * 批量插入或更新消息
     *
     * @param messageInfoList
     */
    public void batchInsertOrUpdateMessage(List<IMMessageInfo> messageInfoList) {
        // Same steps as the group batch: stamp enterprise and user, fill cid when it is zero, then
        // one transactional insert-or-replace.
        IMMessageInfoDao messageDao = openWritableDb().getIMMessageInfoDao();
        for (IMMessageInfo message : messageInfoList) {
            message.setEntid(AppContextBase.getInstance().getEnterpriseNo());
            message.setUserid(AppContextBase.getInstance().getUserNo());
            if (message.getCid() == 0) {
                message.setCid(StringUtil.getLongUUID());
            }
        }
        messageDao.insertOrReplaceInTx(messageInfoList);
    }

    /**
     * 插入回话列表
     *
     * @param sessionInfoList
     */
    public void batchInsertOrUpdateSession(List<IMSessionInfo> sessionInfoList) {
        // Same stamping and cid rule as the message and group batches, applied to session rows.
        IMSessionInfoDao sessionDao = openWritableDb().getIMSessionInfoDao();
        for (IMSessionInfo session : sessionInfoList) {
            session.setEntid(AppContextBase.getInstance().getEnterpriseNo());
            session.setUserid(AppContextBase.getInstance().getUserNo());
            if (session.getCid() == 0) {
                session.setCid(StringUtil.getLongUUID());
            }
        }
        sessionDao.insertOrReplaceInTx(sessionInfoList);
    }

    public void close() {
        // The guard makes a second close, or a close before any access, do nothing. Resetting the
        // recorded numbers lets the next getOpenHelper record the current pair and open a fresh
        // helper.
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            currentUserNo = 0;
            currentEnterpriseNo = 0;
        }
    }

    public void deleteGroup(long groupId) {
        IMGroupInfoDao groupDao = openWritableDb().getIMGroupInfoDao();
        // Bulk SQL delete. greenDAO's executeDeleteWithoutDetachingEntities leaves already-loaded
        // entities in the session's identity scope.
        groupDao.queryBuilder().where(IMGroupInfoDao.Properties.groupId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteMessage(String sessionKey) {
        IMMessageInfoDao messageDao = openWritableDb().getIMMessageInfoDao();
        // Removes every message stored under the session key, not just one.
        messageDao.queryBuilder().where(IMMessageInfoDao.Properties.sessionKey.eq(sessionKey)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteMessageById(long msgId) {
        IMMessageInfoDao messageDao = openWritableDb().getIMMessageInfoDao();
        messageDao.queryBuilder().where(IMMessageInfoDao.Properties.msgId.eq(msgId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteSession(String sessionKey) {
        IMSessionInfoDao sessionDao = openWritableDb().getIMSessionInfoDao();
        sessionDao.queryBuilder().where(IMSessionInfoDao.Properties.sessionKey.eq(sessionKey)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteSessionById(long peerId) {
        IMSessionInfoDao sessionDao = openWritableDb().getIMSessionInfoDao();
        // Matches on peerId, so every session row for that peer is removed.
        sessionDao.queryBuilder().where(IMSessionInfoDao.Properties.peerId.eq(peerId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public IMSessionInfo findLastSessionMessage(String sessionKey) {

        // unique() returns null when no session has the key and throws if more than one does. This
        // read goes through the writable session.
        return openWritableDb().getIMSessionInfoDao().queryBuilder().
                where(IMSessionInfoDao.Properties.sessionKey.eq(sessionKey)).unique();
    }

    public List<MessageBase> formatMessage(List<IMMessageInfo> messageList) {
        // Shorthand that keeps all display types, media included.
        return formatMessage(messageList, false);
    }

    public DaoSession getDaoSession() {
        // Opens a new session over the writable database on each call. It switches databases first
        // if the logged-in pair changed.
        return new DaoMaster(getOpenHelper().getWritableDatabase()).newSession();
    }

    public List<MessageBase> getHistoryMsg(String sessionKey, long time, long firstMsgTime, int limit) {
        DaoSession session = openReadableDb();
        IMMessageInfoDao messageDao = session.getIMMessageInfoDao();
        QueryBuilder<IMMessageInfo> queryBuilder = messageDao.queryBuilder();
        // Takes up to limit messages of the session created strictly before firstMsgTime, newest
        // first. For example, firstMsgTime 1000 with limit 20 yields the 20 latest rows older than
        // 1000, in descending order.
        List<IMMessageInfo> messageList = queryBuilder.where(
                IMMessageInfoDao.Properties.sessionKey.eq(sessionKey),
                IMMessageInfoDao.Properties.createTime.lt(firstMsgTime)).orderDesc(IMMessageInfoDao.Properties.createTime)
                .limit(limit).list();
        return formatMessage(messageList);
    }

    public List<MessageBase> getHistoryMsgForSearch(String name, long time, long firstMsgTime, int limit) {
        DaoSession mDaoSession = openReadableDb();
        IMMessageInfoDao messageDao = mDaoSession.getIMMessageInfoDao();
        List<IMMessageInfo> imMessageInfoList = new ArrayList<>();
        QueryBuilder<IMMessageInfo> queryBuilder = messageDao.queryBuilder();
        // Same filter as getHistoryMsg, with name used as the session key but with no limit, so
        // all older messages come back in descending order.
        imMessageInfoList.addAll(queryBuilder.where(
                IMMessageInfoDao.Properties.sessionKey.eq(name),
                IMMessageInfoDao.Properties.createTime.lt(firstMsgTime)).orderDesc(IMMessageInfoDao.Properties.createTime).list());
        return formatMessage(imMessageInfoList);
    }

    public DaoMaster.DevOpenHelper getOpenHelper() {
        long enterpriseNo = AppContextBase.getInstance().getEnterpriseNo();
        long userNo = AppContextBase.getInstance().getUserNo();
        // If either number differs from the recorded pair, the old helper is closed before the new
        // pair is recorded, so the helper kept afterwards belongs to the current pair.
        if (userNo != currentUserNo || enterpriseNo != currentEnterpriseNo) {
            close();
            currentUserNo = userNo;
            currentEnterpriseNo = enterpriseNo;
        }
        if (openHelper == null) {
            // One file per pair; for example, enterprise 5 and user 12 give db_im_5_12.db.
            String dbName = "db_im_" + enterpriseNo + "_" + userNo + ".db";
            openHelper = new DaoMaster.DevOpenHelper(AppContextBase.getInstance(), dbName, null);
        }
        return openHelper;
    }

    public DaoSession getReadableDaoSession() {
        // Readable counterpart of getDaoSession, also built anew on each call.
        return new DaoMaster(getOpenHelper().getReadableDatabase()).newSession();
    }

    public int getSessionLastTime() {
        IMMessageInfoDao messageDao = openReadableDb().getIMMessageInfoDao();
        try {
            // Picks the newest message whose state equals 3. unique() on a limit of one returns
            // that row or null.
            IMMessageInfo messageInfo = messageDao.queryBuilder().where(IMMessageInfoDao.Properties.state.eq(3)).
                    orderDesc(IMMessageInfoDao.Properties.createTime).limit(1).unique();
            // crtime is converted with 0 as the fallback. If no row matched, the call on the null
            // result throws and the catch also returns 0.
            return StringUtil.getInt(messageInfo.getCrtime(), 0);
        } catch (Exception e) {
            logger.e("DBInterface#getSessionLastTime cursor 查询异常");
        }
        return 0;
    }

    public long insertOrUpdateGroup(IMGroupInfo groupInfo) {
        IMGroupInfoDao groupDao = openWritableDb().getIMGroupInfoDao();
        groupInfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        groupInfo.setUserid(AppContextBase.getInstance().getUserNo());
        if (groupInfo.getCid() == 0) {
            groupInfo.setCid(StringUtil.getLongUUID());
        }
        // Returns the row id reported by greenDAO's insertOrReplace.
        return groupDao.insertOrReplace(groupInfo);
    }

    public long insertOrUpdateMessage(IMMessageInfo messageInfo) {
        IMMessageInfoDao messageDao = openWritableDb().getIMMessageInfoDao();
        messageInfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        messageInfo.setUserid(AppContextBase.getInstance().getUserNo());
        if (messageInfo.getCid() == 0) {
            messageInfo.setCid(StringUtil.getLongUUID());
        }
        // Same stamping and cid rule as the group version; returns the inserted or replaced row
        // id.
        return messageDao.insertOrReplace(messageInfo);
    }

    public long insertOrUpdateSession(IMSessionInfo sessionInfo) {
        IMSessionInfoDao sessionDao = openWritableDb().getIMSessionInfoDao();
        sessionInfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        sessionInfo.setUserid(AppContextBase.getInstance().getUserNo());
        if (sessionInfo.getCid() == 0) {
            sessionInfo.setCid(StringUtil.getLongUUID());
        }
        return sessionDao.insertOrReplace(sessionInfo);
    }

    public List<IMGroupInfo> loadAllGroup() {
        // Loads every group row in the current database file with no further filter.
        return openReadableDb().getIMGroupInfoDao().loadAll();
    }

    public List<IMSessionInfo> loadAllSession() {
        return openReadableDb().getIMSessionInfoDao().loadAll();
    }

    public IMGroupInfo loadGroupById(long peerId) {

        // Matches peerId against groupId. Returns null when nothing matches and throws when
        // several rows share the id.
        return openReadableDb().getIMGroupInfoDao().queryBuilder().where(IMGroupInfoDao.Properties.groupId.eq(peerId)).unique();
    }

    /**
     * 按组名模糊查询，并按 userId 过滤
     *
     * @param key
     * @param userId
     * @return
     */
    public List<IMGroupInfo> loadGroupByKey(String key, long userId) {
        // The key is wrapped as %key%, so "dev" matches any group name containing it (SQLite LIKE
        // ignores ASCII case). A % or _ inside the key also acts as a wildcard.
        return openReadableDb().getIMGroupInfoDao().queryBuilder().where(
                IMGroupInfoDao.Properties.groupName.like("%" + key + "%"),
                IMGroupInfoDao.Properties.userId.eq(userId)).list();
    }

    public MessageBase loadMessageInfoById(long msgId) {
        IMMessageInfo messageInfo = openReadableDb().getIMMessageInfoDao().queryBuilder()
                .where(IMMessageInfoDao.Properties.msgId.eq(msgId)).unique();
        // Returns null when no message has this id; otherwise the single row goes through
        // formatMessage with all types kept.
        if (messageInfo == null) return null;
        List<IMMessageInfo> list = new ArrayList<>();
        list.add(messageInfo);
        List<MessageBase> formatted = formatMessage(list);
        // formatMessage can drop the row, for an unmatched display type or a failed mix parse,
        // which leaves the list empty; hence the check.
        return formatted.isEmpty() ? null : formatted.get(0);
    }

    public IMMessageInfo loadMessageInfoByMsgId(long msgId) {
        // Returns the raw row without formatting: null when absent, and an exception when several
        // rows match.
        return openReadableDb().getIMMessageInfoDao().queryBuilder()
                .where(IMMessageInfoDao.Properties.msgId.eq(msgId)).unique();
    }

    public List<IMGroupInfo> loadNormalGroup() {
        return openReadableDb().getIMGroupInfoDao().queryBuilder()
                .where(IMGroupInfoDao.Properties.groupType.eq(SysConstant.GroupType.NORMAL.value())).list();
    }

    public IMSessionInfo loadSessionById(long peerId) {

        return openReadableDb().getIMSessionInfoDao().queryBuilder().where(IMSessionInfoDao.Properties.peerId.eq(peerId)).unique();
    }

    public List<IMGroupInfo> loadTempGroup() {
        return openReadableDb().getIMGroupInfoDao().queryBuilder()
                .where(IMGroupInfoDao.Properties.groupType.eq(SysConstant.GroupType.TEMP.value())).list();
    }

    public void updateSession(IMSessionInfo sessionInfo) {
        IMSessionInfoDao sessionDao = openWritableDb().getIMSessionInfoDao();
        // Unlike insertOrUpdateSession, the enterprise and user fields stay as they are on the
        // object; only a missing cid is filled.
        if (sessionInfo.getCid() == 0) {
            sessionInfo.setCid(StringUtil.getLongUUID());
        }
        sessionDao.insertOrReplace(sessionInfo);
    }

    /**
     * 把数据库中获取的消息转成界面需要的显示格式
     *
     * @param messageList
     * @return
     */
    public List<MessageBase> formatMessage(List<IMMessageInfo> messageList, boolean type) {
        // An empty input returns Collections.emptyList(), which cannot be modified. A non-empty
        // input gets a new ArrayList in input order.
        if (messageList.size() > 0) {
            ArrayList<MessageBase> result = new ArrayList<MessageBase>();
            for (IMMessageInfo temp : messageList) {
                // The stored display type selects the parser. Rows whose type matches no case are
                // skipped.
                SysConstant.MsgDisplayType dbDisplayType = SysConstant.MsgDisplayType.valueOf(temp.getDisplaytype());
            switch (dbDisplayType) {
                case SHOW_MOD_TYPE:
                    result.add(MessageBase.parseFromDB(temp));
                    break;
                case SHOW_ORIGIN_TEXT_TYPE:
                    TextMessage msg = TextMessage.parseFromDB(temp);
                    result.add(msg);
                    break;
                case SHOW_IMAGE_TYPE:
                    // With type true, image, location, audio, file and video rows are dropped,
                    // leaving only mod, plain text, at-text and mix entries.
                    if (!type) {
                        ImageMessage msgImage = ImageMessage.parseFromDB(temp);
                        result.add(msgImage);
                    }
                    break;
                case SHOW_LOCATION_TYPE:
                    if (!type) {
                        LocationMessage msgLocation = LocationMessage.parseFromDB(temp);
                        result.add(msgLocation);
                    }
                    break;
                case SHOW_AUDIO_TYPE:
                    if (!type) {
                        AudioMessage msgAudio = AudioMessage.parseFromDB(temp);
                        result.add(msgAudio);
                    }
                    break;
                case SHOW_FILE_TYPE:
                    if (!type) {
                        result.add(FileMessage.parseFromDB(temp));
                    }
                    break;
                case SHOW_AT_TEXT_TYPE:
                    TextMessage2 atMsg = TextMessage2.parseFromDB(temp);
                    result.add(atMsg);
                    break;
                case SHOW_VIDEO_TYPE:
                    if (!type) {
                        result.add(VideoMessage.parseFromDB(temp));
                    }
                    break;
                case SHOW_MIX_TEXT:
                    // Only the mix parser is guarded: a failing row is logged and skipped, while
                    // exceptions from the other parsers reach the caller.
                    try {
                        MixMessage imMsgVo = MixMessage.parseFromDB(temp);
                        result.add(imMsgVo);
                    } catch (Exception e) {
                        logger.e(e.toString());
                    }
                    break;
                default:
                    break;
            }
            }
            return result;
        }
        return Collections.emptyList();
    }

    public List<MessageBase> getHistoryMsg(String keywords, String sessionKey) {
        // Defaults to keeping media types in the results.
        return getHistoryMsg(keywords, sessionKey, false);
    }

    public List<MessageBase> getHistoryMsg(String keywords, String sessionKey, boolean type) {
        DaoSession session = openReadableDb();
        IMMessageInfoDao messageDao = session.getIMMessageInfoDao();
        QueryBuilder<IMMessageInfo> queryBuilder = messageDao.queryBuilder();
        // Keyword search inside one session: content must contain the keywords anywhere. Results
        // come newest first with no limit, then are formatted with the given type flag.
        List<IMMessageInfo> messageList = queryBuilder.where(
                IMMessageInfoDao.Properties.content.like("%" + keywords + "%"),
                IMMessageInfoDao.Properties.sessionKey.eq(sessionKey)).orderDesc(IMMessageInfoDao.Properties.createTime).list();
        return formatMessage(messageList, type);
    }
}

/*
 * Builds the three DAOs for one session from the configs registered by DaoMaster. Each config is
 * cloned so the identity scope chosen for this session belongs to it alone. Each DAO is then
 * created and registered under its entity class, and clear empties those scopes.
 */
package cn.oa.android.support.app.im.info;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession
{
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig messageInfoDaoConfig;
    private final DaoConfig sessionInfoDaoConfig;

    private final IMGroupInfoDao groupInfoDao;
    private final IMMessageInfoDao messageInfoDao;
    private final IMSessionInfoDao sessionInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap)
    {
        super(db);

        // The session works on its own copy, so the scope set up on the next line belongs to this
        // session only. If the class is absent from the map, get returns null and this line throws
        // NullPointerException.
        groupInfoDaoConfig = daoConfigMap.get(IMGroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        messageInfoDaoConfig = daoConfigMap.get(IMMessageInfoDao.class).clone();
        messageInfoDaoConfig.initIdentityScope(type);

        sessionInfoDaoConfig = daoConfigMap.get(IMSessionInfoDao.class).clone();
        sessionInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each one receives this
        // session.
        groupInfoDao = new IMGroupInfoDao(groupInfoDaoConfig, this);
        messageInfoDao = new IMMessageInfoDao(messageInfoDaoConfig, this);
        sessionInfoDao = new IMSessionInfoDao(sessionInfoDaoConfig, this);

        // Maps each entity class to its DAO, so AbstractDaoSession's generic calls, such as
        // inserting an IMGroupInfo, reach the right DAO.
        registerDao(IMGroupInfo.class, groupInfoDao);
        registerDao(IMMessageInfo.class, messageInfoDao);
        registerDao(IMSessionInfo.class, sessionInfoDao);
    }

    /**
     * Empties the three identity caches, so later loads read rows from the database instead of
     * returning objects cached earlier. This needs a scope type other than None, because with None
     * there is no scope object to clear.
     */
    public void clear()
    {
        groupInfoDaoConfig.getIdentityScope().clear();
        messageInfoDaoConfig.getIdentityScope().clear();
        sessionInfoDaoConfig.getIdentityScope().clear();
    }

    public IMGroupInfoDao getIMGroupInfoDao()
    {
        return groupInfoDao;
    }

    public IMMessageInfoDao getIMMessageInfoDao()
    {
        return messageInfoDao;
    }

    public IMSessionInfoDao getIMSessionInfoDao()
    {
        return sessionInfoDao;
    }

}

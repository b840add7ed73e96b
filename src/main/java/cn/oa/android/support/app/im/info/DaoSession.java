/*
 * Gives one database its group and message DAOs, each on its own copy of the master's config with
 * an identity scope of the requested type.
 */
package cn.oa.android.support.app.im.info;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of the instant-messaging tables (groups and messages), all on one database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iMGroupInfoDaoConfig;
    private final DaoConfig iMMessageInfoDaoConfig;

    private final IMGroupInfoDao iMGroupInfoDao;
    private final IMMessageInfoDao iMMessageInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache apart from those of other sessions made by the
        // same DaoMaster.
        iMGroupInfoDaoConfig = daoConfigMap.get(IMGroupInfoDao.class).clone();
        iMGroupInfoDaoConfig.initIdentityScope(type);

        iMMessageInfoDaoConfig = daoConfigMap.get(IMMessageInfoDao.class).clone();
        iMMessageInfoDaoConfig.initIdentityScope(type);

        iMGroupInfoDao = new IMGroupInfoDao(iMGroupInfoDaoConfig, this);
        iMMessageInfoDao = new IMMessageInfoDao(iMMessageInfoDaoConfig, this);

        // Registration lets the generic session methods find the right DAO from an entity's class.
        registerDao(IMGroupInfo.class, iMGroupInfoDao);
        registerDao(IMMessageInfo.class, iMMessageInfoDao);
    }

    /**
     * Empties both entity caches only; stored rows are untouched, and later reads load them from
     * the database again.
     */
    public void clear() {
        iMGroupInfoDaoConfig.getIdentityScope().clear();
        iMMessageInfoDaoConfig.getIdentityScope().clear();
    }

    public IMGroupInfoDao getIMGroupInfoDao() {
        return iMGroupInfoDao;
    }

    public IMMessageInfoDao getIMMessageInfoDao() {
        return iMMessageInfoDao;
    }

}

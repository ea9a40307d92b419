/*
 * Creates and holds one DAO for PushMessage rows and one for More rows. The constructor copies
 * each DAO's config from the map, gives the copy an identity scope of the requested type, builds
 * the DAO on it and registers the DAO under its entity class. clear() empties both scopes, so
 * later loads read from the database again.
 */
package com.obsatec.student.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pushMessageDaoConfig;

    private final DaoConfig moreDaoConfig;


    private final PushMessageDao pushMessageDao;

    private final MoreDao moreDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A missing map entry for either DAO class makes this line throw a NullPointerException.
        pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).clone();
        pushMessageDaoConfig.initIdentityScope(type);
        moreDaoConfig = daoConfigMap.get(MoreDao.class).clone();
        moreDaoConfig.initIdentityScope(type);


        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);
        moreDao = new MoreDao(moreDaoConfig, this);

        registerDao(PushMessage.class, pushMessageDao);
        registerDao(More.class, moreDao);
    }

    public void clear() {
        pushMessageDaoConfig.getIdentityScope().clear();
        moreDaoConfig.getIdentityScope().clear();

    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

    public MoreDao getMoreDao() {
        return moreDao;
    }
}

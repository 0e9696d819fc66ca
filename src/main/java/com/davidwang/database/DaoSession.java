/*
 * Holds the jtsbDao for one session. The session gets its own copy of the table configuration, so
 * the identity scope set from the given type is not shared with other sessions.
 */
package com.davidwang.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

// In the shape that greenDAO generates (schema: table JTSB in "notes-db").

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig jtsbDaoConfig;

    private final jtsbDao jtsbDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope local to this session. If the master had not registered
        // jtsbDao, get would return null and clone would throw.
        jtsbDaoConfig = daoConfigMap.get(jtsbDao.class).clone();
        jtsbDaoConfig.initIdentityScope(type);

        jtsbDao = new jtsbDao(jtsbDaoConfig, this);

        registerDao(jtsb.class, jtsbDao);
    }

    public jtsbDao getJtsbDao() {
        return jtsbDao;
    }

}

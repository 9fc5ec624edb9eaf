/*
 * Builds one session over a database. It takes the configs of SearchKeyDao and CookieResultDao
 * from the map, clones each so that this session gets its own identity scope of the given type,
 * builds both DAOs on those clones, and registers each DAO under its entity class. clear empties
 * both scopes, and the getters return the same two DAO instances for the life of the session.
 */
package com.velvoza.dalu.db;

import com.velvoza.dalu.bean.SearchKey;
import com.velvoza.dalu.network.utils.CookieResult;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session of the "kdb_db" database, written as greenDAO's generator writes it.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchKeyDaoConfig;
    private final DaoConfig cookieResultDaoConfig;

    private final SearchKeyDao searchKeyDao;
    private final CookieResultDao cookieResultDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared config in the map untouched; if the map has no entry for the
        // class, get returns null and clone throws.
        searchKeyDaoConfig = daoConfigMap.get(SearchKeyDao.class).clone();
        searchKeyDaoConfig.initIdentityScope(type);

        cookieResultDaoConfig = daoConfigMap.get(CookieResultDao.class).clone();
        cookieResultDaoConfig.initIdentityScope(type);

        searchKeyDao = new SearchKeyDao(searchKeyDaoConfig, this);
        cookieResultDao = new CookieResultDao(cookieResultDaoConfig, this);

        // Registration lets the session's generic entity operations find the right DAO from an
        // entity's class.
        registerDao(SearchKey.class, searchKeyDao);
        registerDao(CookieResult.class, cookieResultDao);
    }

    public void clear() {
        // Only the cached entity objects are dropped; rows in the database stay.
        searchKeyDaoConfig.clearIdentityScope();
        cookieResultDaoConfig.clearIdentityScope();
    }

    public SearchKeyDao getSearchKeyDao() {
        return searchKeyDao;
    }

    public CookieResultDao getCookieResultDao() {
        return cookieResultDao;
    }

}

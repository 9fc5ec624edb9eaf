/*
 * Stores search keywords as SearchKey rows in the greenDAO database file named by dbName, through
 * a lazily created shared instance. Each public method gets a database from the one DevOpenHelper,
 * wraps it in a new DaoMaster and DaoSession, and runs DAO calls on it, so no session or identity
 * cache is kept from one call to the next. deleteKeyAll relies on deleteKey for each row it
 * removes.
 */
package com.velvoza.dalu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.bean.SearchKey;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SearchKeyDbUtil {

    private static SearchKeyDbUtil instance;
    private Context context;
    private DaoMaster.DevOpenHelper openHelper;
    /**
     * File name given to every DevOpenHelper this class creates, so the constructor and both
     * getters all open the same database.
     */
    private static final String dbName = "kdb_db";

    /**
     * Double-checked locking on the class object creates one instance on the first call. The
     * constructor is public, so separately built instances can still exist, each with its own open
     * helper.
     */
    public static SearchKeyDbUtil getInstance() {

        if (instance == null) {
            synchronized (SearchKeyDbUtil.class) {
                if (instance == null) {
                    instance = new SearchKeyDbUtil();
                }
            }
        }
        return instance;
    }

    public SearchKeyDbUtil() {
        context = MyApplication.getInstance();
        openHelper = new DaoMaster.DevOpenHelper(context, dbName);
    }

    /**
     * Both getters share the one helper, so readable and writable calls reach the same database
     * file.
     */
    private SQLiteDatabase getReadableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName);
        }
        return openHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName);
        }
        return openHelper.getWritableDatabase();
    }

    public void saveKey(SearchKey info) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        SearchKeyDao searchKeyDao = daoSession.getSearchKeyDao();
        searchKeyDao.insert(info);
    }

    public void updateKey(SearchKey info) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        SearchKeyDao searchKeyDao = daoSession.getSearchKeyDao();
        searchKeyDao.update(info);
    }

    public void deleteKey(SearchKey info) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        SearchKeyDao searchKeyDao = daoSession.getSearchKeyDao();
        searchKeyDao.delete(info);
    }

    /**
     * 按照搜索词删除
     *
     * @param key
     */
    public void deleteKeyBy(String key) {
        // Deletes only the first row whose Suggestion equals key, and does nothing if no row
        // matches. Further duplicates stay: two rows with suggestion "a" leave one after
        // deleteKeyBy("a").
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        SearchKeyDao searchKeyDao = daoSession.getSearchKeyDao();
        QueryBuilder<SearchKey> qb = searchKeyDao.queryBuilder();
        qb.where(SearchKeyDao.Properties.Suggestion.eq(key));
        List<SearchKey> list = qb.list();
        if (list != null && list.size() != 0) {
            searchKeyDao.delete(list.get(0));
        }
    }

    /**
     * 查询所有搜索词
     */
    public List<SearchKey> queryKeyAll() {
        // Returns every row with no ordering clause; an empty table gives an empty list.
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        SearchKeyDao searchKeyDao = daoSession.getSearchKeyDao();
        QueryBuilder<SearchKey> qb = searchKeyDao.queryBuilder();
        return qb.list();
    }

    /**
     * Lists all rows once, then deletes them one at a time through deleteKey, which builds a fresh
     * DaoMaster and session for each row.
     */
    public void deleteKeyAll() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        SearchKeyDao searchKeyDao = daoSession.getSearchKeyDao();
        QueryBuilder<SearchKey> qb = searchKeyDao.queryBuilder();
        for (SearchKey keyword : qb.list()) {
            deleteKey(keyword);
        }
    }
}

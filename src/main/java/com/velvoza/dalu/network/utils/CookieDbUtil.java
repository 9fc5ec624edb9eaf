/*
 * Gives every operation a new greenDAO session over the writable database of one process-wide
 * helper. HttpManager reads an entry before a cached request and writes one after each successful
 * answer. saveCookie queries first and then inserts or updates, so a url saved only through it
 * keeps one row.
 */
package com.velvoza.dalu.network.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.db.CookieResultDao;
import com.velvoza.dalu.db.DaoMaster;

import java.util.List;

/**
 * The cache of API answers, keyed by the request's saveUrl, in the greenDAO database "kdb_db".
 */
public class CookieDbUtil {
    private static CookieDbUtil db;
    private static final String dbName = "kdb_db";
    private DaoMaster.DevOpenHelper openHelper;

    public static CookieDbUtil getInstance() {
        if (db == null) {
            synchronized (CookieDbUtil.class) {
                if (db == null) {
                    db = new CookieDbUtil();
                }
            }
        }
        return db;
    }

    public CookieDbUtil() {
        // The application context from MyApplication is used, so the first getInstance call needs
        // the application object to exist already.
        Context context = MyApplication.getInstance();
        openHelper = new DaoMaster.DevOpenHelper(context, dbName);
    }

    private CookieResultDao getDao() {
        // getWritableDatabase opens or creates the file on first use, which is disk work, and it
        // is reached from both the caller's thread and the io thread.
        SQLiteDatabase database = openHelper.getWritableDatabase();
        return new DaoMaster(database).newSession().getCookieResultDao();
    }

    /** Stores the answer for url, replacing the one stored before. */
    public void saveCookie(String url, String result) {
        CookieResultDao dao = getDao();
        // An existing row keeps its id and has only its result replaced.
        CookieResult cookie = queryCookieBy(url);
        if (cookie == null) {
            dao.insert(new CookieResult(url, result));
        } else {
            cookie.setResult(result);
            dao.update(cookie);
        }
    }

    /** The stored answer for url, or null. */
    public CookieResult queryCookieBy(String url) {
        List<CookieResult> list = getDao().queryBuilder()
                .where(CookieResultDao.Properties.Url.eq(url)).list();
        // When several rows share a url, only the first match is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteAll() {
        getDao().deleteAll();
    }
}

/*
 * Maps CookieResult objects to rows of COOKIE_RESULT (an autoincrement _id plus URL and RESULT
 * text columns) for greenDAO's AbstractDao. The property ordinals 0, 1 and 2 match the column
 * order in createTable, the bind indexes 1, 2 and 3, and the cursor offsets, so all four must
 * change together. greenDAO calls bindValues to write, readEntity or readKey to read, and
 * updateKeyAfterInsert after an insert; DaoSession builds this DAO on a cloned config.
 */
package com.velvoza.dalu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.velvoza.dalu.network.utils.CookieResult;

/**
 * DAO for table "COOKIE_RESULT", written as greenDAO's generator writes it for the entity CookieResult.
 */
public class CookieResultDao extends AbstractDao<CookieResult, Long> {

    public static final String TABLENAME = "COOKIE_RESULT";

    /**
     * Properties of entity CookieResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag (fourth argument) tie id to the _id column; Url and
         * Result follow at ordinals 1 and 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Result = new Property(2, String.class, "result", false, "RESULT");
    }

    public CookieResultDao(DaoConfig config) {
        super(config);
    }

    public CookieResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COOKIE_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"URL\" TEXT, \"RESULT\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOKIE_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CookieResult entity) {
        // Clearing first matters because null fields are skipped below; without it, a reused
        // statement would keep the previous entity's value in that slot. Indexes are 1-based, one
        // past the property ordinals.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id bound as NULL, so SQLite assigns the next autoincrement value on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CookieResult entity) {
        // Same binding as the overload above, for the plain Android statement type.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so _id sits at offset
        // plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CookieResult readEntity(Cursor cursor, int offset) {
        // Columns are read in Properties order; an SQL NULL becomes Java null, not 0 or an empty
        // string.
        CookieResult entity = new CookieResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CookieResult entity, int offset) {
        // Fills an existing object in place and overwrites every field, so a NULL column clears
        // the field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResult(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(CookieResult entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity, so a later update or delete by
        // key finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CookieResult entity) {
        // A null entity gives a null key instead of an exception; hasKey below has no such check.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CookieResult entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write changes to a loaded entity back to its row by key.
        return true;
    }

}

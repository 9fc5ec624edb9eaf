/*
 * Maps SearchKey objects to rows of SEARCH_KEY (an autoincrement _id plus SUGGESTION and URL text
 * columns) for greenDAO's AbstractDao. The property ordinals 0, 1 and 2 line up with the column
 * order in createTable, the statement indexes 1, 2 and 3, and the cursor offsets, so a new column
 * must be added to all of them at once. greenDAO writes through bindValues, reads through
 * readEntity and readKey, and calls updateKeyAfterInsert once a row is inserted; DaoSession
 * creates the instance.
 */
package com.velvoza.dalu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.velvoza.dalu.bean.SearchKey;

/**
 * DAO for table "SEARCH_KEY", written as greenDAO's generator writes it for the entity SearchKey.
 */
public class SearchKeyDao extends AbstractDao<SearchKey, Long> {

    public static final String TABLENAME = "SEARCH_KEY";

    /**
     * Properties of entity SearchKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key flag (fourth argument) maps id to _id at ordinal 0; Suggestion and Url
         * take ordinals 1 and 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Suggestion = new Property(1, String.class, "suggestion", false, "SUGGESTION");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }

    public SearchKeyDao(DaoConfig config) {
        super(config);
    }

    public SearchKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which throws if SEARCH_KEY already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_KEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"SUGGESTION\" TEXT, \"URL\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchKey entity) {
        // Bindings are cleared because a null field below is not bound at all; a reused statement
        // would otherwise keep the last entity's value. Statement indexes start at 1, one above
        // each ordinal.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left as NULL, so SQLite picks the next autoincrement key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String suggestion = entity.getSuggestion();
        if (suggestion != null) {
            stmt.bindString(2, suggestion);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchKey entity) {
        // Same steps as the DatabaseStatement version above, for Android's own statement class.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String suggestion = entity.getSuggestion();
        if (suggestion != null) {
            stmt.bindString(2, suggestion);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns for this entity start at offset in the row, so the key is read from offset plus
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchKey readEntity(Cursor cursor, int offset) {
        // Reads id, suggestion and url in Properties order, turning an SQL NULL into Java null.
        SearchKey entity = new SearchKey( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchKey entity, int offset) {
        // Overwrites each field of the given object, including setting a field to null when its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSuggestion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchKey entity, long rowId) {
        // Puts the new rowid into the entity, so later updates and deletes by key reach that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchKey entity) {
        // Returns null for a null entity rather than throwing; hasKey does not guard against null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchKey entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update a loaded SearchKey in place by its key.
        return true;
    }

}

/*
 * Keeps a search history in table searchfx of velvoza.db. addSearch appends a name, deleteSearch
 * and deleteSearchALL remove entries, and getFxHistList returns the names newest first. The table
 * is created when the database is first opened, and version 1 has no upgrade steps.
 */
package com.velvoza.dalu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds search history in table searchfx of velvoza.db.
 */
public class MySQLLite extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "velvoza.db";
	private static final int DATABASE_VERSION = 1;

	public MySQLLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlsearchfx = "create table if not exists searchfx"
				+ "(id integer primary key autoincrement," + "name varchar(500))";
		db.execSQL(sqlsearchfx);
	}

	/**
	 * Empty because the schema exists only at version 1; raising DATABASE_VERSION without adding
	 * steps here leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean addSearch(String name) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			Log.i("i=", name);
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			// insert returns -1 on failure rather than throwing, so either that or a caught
			// exception leaves isSuccess false. Repeating a name stores another row rather than
			// replacing the old one.
			long rowid = db.insert("searchfx", null, cv);
			if (rowid != -1) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	// 删除
	public void deleteSearch(String name) {

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes every row with this exact name, so repeated entries added by addSearch all
			// go at once.
			String sql = "delete from searchfx where name=?";
			db.execSQL(sql, new Object[] { name });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除所有
	public void deleteSearchALL() {

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "delete from searchfx";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索历史
	 * 
	 * @return
	 */
	public ArrayList<String> getFxHistList() {
		ArrayList<String> list = new ArrayList<String>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			// desc 是按照倒序排列 id 每添进去一个，id就加1，刚好是按照时间的顺序 ，id越大，表示时间越近
			cursor = db.rawQuery(
					"select * from searchfx order by id desc", null);
			Log.i("cols_len", cursor.getCount() + "searchfx有多少行");
			// Column 1 is name, following the id,name layout from onCreate. An empty table skips
			// the loop and returns an empty list, as does any exception.
			if (cursor != null && cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					list.add(cursor.getString(1));
					Log.i("i", cursor.getString(1));
					cursor.moveToNext();
				}

			} else {
				list = new ArrayList<String>();
			}

		} catch (Exception e) {
			list = new ArrayList<String>();
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

}

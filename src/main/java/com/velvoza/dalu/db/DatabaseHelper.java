/*
 * Opens velvoza_old.db at version 1; onCreate and onUpgrade do nothing, so no table is created or
 * changed here.
 */
package com.velvoza.dalu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 旧版页面持有的数据库帮助类；这些页面没有读写任何表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "velvoza_old.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

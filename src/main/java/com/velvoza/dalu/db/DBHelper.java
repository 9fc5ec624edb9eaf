package com.velvoza.dalu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * 行政区划/商圈数据库（app_area: area_id, area_name, pinyin, level, parent_id；app_trade:
 * area_trade_id, area_trade_name, pinyin, parent_id），分销商家搜索的区县、商圈筛选读取它。
 * The app shipped no copy of its rows, so the tables are made empty and the filters list no areas.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "velvoza_area.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/** Opens the database once, so that its tables exist before the first query. */
	public void createDataBase() throws IOException {
		getReadableDatabase().close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists app_area (area_id text, area_name text, pinyin text, level integer, parent_id text)");
		db.execSQL("create table if not exists app_trade (area_trade_id text, area_trade_name text, pinyin text, parent_id text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

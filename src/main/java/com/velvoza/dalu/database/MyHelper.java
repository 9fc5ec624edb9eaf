/*
 * Opens cache.db at version 1 and creates the cachedata table on first open, with an autoincrement
 * id and one text column for each cached item.
 */
package com.velvoza.dalu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the cache table that DatabaseUtil reads and writes: one row of JSON texts fetched at start.
 */
public class MyHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "cachedata";
	private static final String DATABASE_NAME = "cache.db";
	private static final int DATABASE_VERSION = 1;

	public MyHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps this from failing when the table is already there.
		db.execSQL("create table if not exists " + TABLE_NAME
				+ "(_id integer primary key autoincrement,homebanner text,homespecial1 text,homespecial2 text,"
				+ "homelikebuss text,searchkey text,supplies text,categories text,bizareas text,allcity text,"
				+ "hotsearchkeys text,categorytop text)");
	}

	/**
	 * Empty, so raising DATABASE_VERSION would leave the old table and its columns exactly as they
	 * were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

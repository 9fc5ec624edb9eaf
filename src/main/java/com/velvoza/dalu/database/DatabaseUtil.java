/*
 * Manages one SQLite cache table reached through MyHelper, with one text column per cached section
 * of data. Insert writes a whole CacheBaseData as a new row. Each Up_ method overwrites one column
 * of the row whose _id matches, Delete removes that row, and queryFirstData reads a row back into
 * a CacheBaseData. Every method asks the shared helper for its own database handle and closes it
 * on the normal path, so no handle is kept between calls.
 */
package com.velvoza.dalu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvoza.dalu.model.CacheBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存数据表操作
 */
public class DatabaseUtil {

	/**
	 * Shared by all methods; each call takes a readable or writable handle from it and closes that
	 * handle itself.
	 */
	private MyHelper helper;

	public DatabaseUtil(Context context) {
		helper = new MyHelper(context);
	}

	/**
	 * 插入
	 */
	public boolean Insert(CacheBaseData cacheBaseData) {
		// The column list and the argument array below must keep the same eleven entries in the
		// same order; adding a column means editing both.
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "insert into " + MyHelper.TABLE_NAME
				+ "(homebanner,homespecial1,homespecial2,homelikebuss,searchkey,supplies,categories,bizareas,allcity,hotsearchkeys,categorytop) values (?,?,?,?,?,?,?,?,?,?,?)";
		// values are bound in column order; String.valueOf keeps null stored as "null"
		Object[] args = new Object[] {
				String.valueOf(cacheBaseData.getHomebanner()),
				String.valueOf(cacheBaseData.getHomespecial1()),
				String.valueOf(cacheBaseData.getHomespecial2()),
				String.valueOf(cacheBaseData.getHomelikebuss()),
				String.valueOf(cacheBaseData.getSearchkey()),
				String.valueOf(cacheBaseData.getSupplies()),
				String.valueOf(cacheBaseData.getCategories()),
				String.valueOf(cacheBaseData.getBizareas()),
				String.valueOf(cacheBaseData.getAllcity()),
				String.valueOf(cacheBaseData.getHotsearchkeys()),
				String.valueOf(cacheBaseData.getCategorytop()) };
		// A failed statement is logged and reported as false, and finally closes the handle on
		// both paths, so true is returned only after execSQL succeeds.
		try {
			db.execSQL(sql, args);
		} catch (SQLException e) {
			Log.e("err", "insert failed");
			return false;
		} finally {
			db.close();
		}
		return true;
	}
	
	/**
	 * Overwrites only categorytop on the row whose _id equals id; if no row matches, update
	 * changes nothing and raises no error. Exceptions are printed and swallowed, so the caller
	 * cannot tell success from failure.
	 */
	public void Up_Categorytop(String categorytop ,int id ){
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("categorytop", categorytop);
			db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//热门搜索
	public void Up_Hotsearchkeys(String hotsearchkeys ,int id ){
		// Same single-column pattern as Up_Categorytop, so failures are again swallowed after
		// printing.
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("hotsearchkeys", hotsearchkeys);
			db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//跟新城市数据
	public void Up_Allcity(String allcity ,int id ){
		// Unlike the updaters wrapped in try, this one lets a database exception propagate to the
		// caller.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("allcity", allcity);
		db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
		db.close();
	}
	
	//商圈数据        
	public void Up_Bizareas(String bizareas ,int id ){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bizareas", bizareas);
		db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
		db.close();
	}
	
	/**
	 * Same single-column update keyed by _id; no try block, so exceptions reach the caller.
	 */
	public void Up_Categories(String categories ,int id ){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("categories", categories);
		db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
		db.close();
	}
	
	
	public void Up_Supplies(String supplies ,int id ){
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("supplies", supplies);
			db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// 跟新
	public void Up_HomeBanner(String homebanner ,int id ) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("homebanner", homebanner);
			db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The id is turned into a string bind argument, for example 3 becomes "3" for the _id=?
	 * clause.
	 */
	public void Up_Homespecial1(String homespecial1, int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("homespecial1", homespecial1);
		db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
		db.close();
	}

	public void Up_Homespecial2(String homespecial2, int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("homespecial2", homespecial2);
		db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
		db.close();
	}

	public void Up_Homelikebuss(String homelikebuss, int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("homelikebuss", homelikebuss);
		db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
		db.close();
	}
	
	public void Up_Searchkey(String searchkey, int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("searchkey", searchkey);
		db.update(MyHelper.TABLE_NAME, values, "_id=?",new String[] { id + "" });
		db.close();
	}
	
	/**
	 * Removes the row with this _id; a missing id deletes nothing and raises no error.
	 */
	public void Delete(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(MyHelper.TABLE_NAME, "_id=?",new String[] { id + "" });
		db.close(); 
	}

	// 查询单条数据
	public CacheBaseData queryFirstData() {
		// No ORDER BY is given, so the row returned is the first in SQLite's scan order, not
		// chosen by id or insert time.
		SQLiteDatabase db = helper.getReadableDatabase();
		List<CacheBaseData> list = new ArrayList<CacheBaseData>();
		Cursor cursor = db.query(MyHelper.TABLE_NAME, null, null, null, null,
				null, null);

		// Every row is read even though only the first is returned. Columns are looked up by name,
		// so this does not depend on the table's column order.
		while (cursor.moveToNext()) {
			CacheBaseData model = new CacheBaseData();
			model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			model.setHomebanner(cursor.getString(cursor
					.getColumnIndex("homebanner")));
			model.setHomelikebuss(cursor.getString(cursor
					.getColumnIndex("homelikebuss")));
			model.setHomespecial1(cursor.getString(cursor
					.getColumnIndex("homespecial1")));
			model.setHomespecial2(cursor.getString(cursor
					.getColumnIndex("homespecial2")));
			model.setSearchkey(cursor.getString(cursor
					.getColumnIndex("searchkey")));
			model.setSupplies(cursor.getString(cursor
					.getColumnIndex("supplies")));
			model.setCategories(cursor.getString(cursor.getColumnIndex("categories")));
			model.setBizareas(cursor.getString(cursor.getColumnIndex("bizareas")));
			model.setAllcity(cursor.getString(cursor.getColumnIndex("allcity")));
			model.setHotsearchkeys(cursor.getString(cursor.getColumnIndex("hotsearchkeys")));
			model.setCategorytop(cursor.getString(cursor.getColumnIndex("categorytop")));
			list.add(model);
		}
		cursor.close();
		db.close();
		if (list == null) {
			list = new ArrayList<CacheBaseData>();
		}
		// An empty table yields null, so callers must check before reading fields, for example
		// before any Insert has run.
		return list.size() > 0 ? list.get(0) : null;
	}

}

/*
 * Holds a key and name pair and offers three parsers that each bind the array under one JSON key,
 * "reserves", "supplies" or "privileges", into Supplies objects with fastjson. Each parser catches
 * every exception, prints it and returns a list rather than throwing.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.util.ArrayList;

public class Supplies {

	/**
	 * key and name have package-private access and no initializer, so they start null.
	 */
	String key;

	String name;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static ArrayList<Supplies> parseJSONArrray(String info)
			throws NetRequestException, JSONException {
		ArrayList<Supplies> list = new ArrayList<Supplies>();
		try {
			String jsonArray = JSONObject.parseObject(info).getString(
					"reserves");
			list = (ArrayList<Supplies>) JSON.parseArray(jsonArray,
					Supplies.class);
		} catch (Exception e) {
			// This runs only when the exception came before the assignment above, so it copies the
			// still-empty starting list into a new empty list.
			list = new ArrayList<Supplies>(list);
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<Supplies> parseJSONArrray1(String info)
			throws NetRequestException, JSONException {
		ArrayList<Supplies> list = new ArrayList<Supplies>();
		try {
			String jsonArray = JSONObject.parseObject(info).getString(
					"supplies");
			list = (ArrayList<Supplies>) JSON.parseArray(jsonArray,
					Supplies.class);
		} catch (Exception e) {
			list = new ArrayList<Supplies>(list);
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<Supplies> parseJSONArrray2(String info)
			throws NetRequestException, JSONException {
		ArrayList<Supplies> list = new ArrayList<Supplies>();
		try {
			String jsonArray = JSONObject.parseObject(info).getString(
					"privileges");
			list = (ArrayList<Supplies>) JSON.parseArray(jsonArray,
					Supplies.class);
		} catch (Exception e) {
			list = new ArrayList<Supplies>(list);
			e.printStackTrace();
		}
		return list;
	}

}

/*
 * Models one in-app message and parses message lists from server JSON with fastjson.
 * parseJSONArrray reads the array under "lists" and only replaces its empty starting list when the
 * parse gives a non-null result, so it always returns a list; parseJSONArrray2 reads the "list"
 * key instead.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

public class Message implements Serializable {
	private String msg_params = "";
	private String app_msg_type = "";
	/**
	 * ist_time is a primitive long, so a missing JSON value leaves it at 0, while created_time is
	 * a boxed Long that also starts at 0 but can be set to null.
	 */
	private long ist_time;

	public String getMsg_params() {
		return msg_params;
	}

	public void setMsg_params(String msg_params) {
		this.msg_params = msg_params;
	}

	public String getApp_msg_type() {
		return app_msg_type;
	}

	public void setApp_msg_type(String app_msg_type) {
		this.app_msg_type = app_msg_type;
	}

	public long getIst_time() {
		return ist_time;
	}

	public void setIst_time(long ist_time) {
		this.ist_time = ist_time;
	}


	private static final long serialVersionUID = 1L;
	private String msg_id = "";
	private String title = "";
	private String info = "";
	private String url = "";
	/**
	 * is_read starts at 0 when the JSON omits it.
	 */
	private int is_read = 0;
	private Long created_time = (long) 0;

	private String icon = "";

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(Long created_time) {
		this.created_time = created_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public static ArrayList<Message> parseJSONArrray(String info)
			throws NetRequestException, JSONException {
		ArrayList<Message> list = new ArrayList<Message>();
		try {
			String jsonArray = JSONObject.parseObject(info).getString("lists");
			ArrayList<Message> parsed = (ArrayList<Message>) JSON.parseArray(jsonArray,
					Message.class);
			// Keeps the empty list when "lists" is absent and parseArray returns null.
			if (parsed != null) {
				list = parsed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads the array under the "list" key (the older message lists); any exception gives the empty list.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Message> parseJSONArrray2(String info)
			throws NetRequestException, JSONException {
		ArrayList<Message> list = new ArrayList<Message>();
		try {
			// The key here is the singular "list", so this parser and parseJSONArrray each read
			// only their own key from the same payload.
			String jsonArray = JSONObject.parseObject(info).getString("list");
			list = (ArrayList<Message>) JSON.parseArray(jsonArray, Message.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

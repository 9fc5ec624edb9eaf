/*
 * Holds one message-list entry (a type, a top name and image, the last message and a count) and
 * parses the "list" array of a JSON object into such entries with fastjson. Any failure, including
 * a missing key, yields an empty list rather than an exception.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgManage extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int msg_type = 0;
	private String top_name = "";
	private String top_img = "";
	private String last_msg = "";

	public int getMsg_cnt() {
		return msg_cnt;
	}

	public void setMsg_cnt(int msg_cnt) {
		this.msg_cnt = msg_cnt;
	}

	/**
	 * Declared after its accessors but initialised like the other fields; 0 is what getMsg_cnt
	 * returns when the key is absent.
	 */
	private int msg_cnt = 0;

	public static ArrayList<MsgManage> parseJSONArrray(String info)
			throws NetRequestException, JSONException {

		ArrayList<MsgManage> list = new ArrayList<MsgManage>();
		try {
			JSONObject getJSON = JSONObject.parseObject(info);
			String jsonArray = getJSON.getString("list");
			// Example: {"list":[{"msg_type":2,"last_msg":"hi"}]} gives one entry with msg_type 2,
			// and top_name and top_img stay "".
			list = (ArrayList<MsgManage>) JSON.parseArray(jsonArray,
					MsgManage.class);
			if (list == null) list = new ArrayList<MsgManage>();
		} catch (Exception e) {
			list = new ArrayList<MsgManage>();
			e.printStackTrace();
		}
		return list;

	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getTop_name() {
		return top_name;
	}

	public void setTop_name(String top_name) {
		this.top_name = top_name;
	}

	public String getTop_img() {
		return top_img;
	}

	public void setTop_img(String top_img) {
		this.top_img = top_img;
	}

	public String getLast_msg() {
		return last_msg;
	}

	public void setLast_msg(String last_msg) {
		this.last_msg = last_msg;
	}

}

/*
 * Holds one review tag's id, name and count, all as strings, and builds a list of them from a
 * response's JSON with fastjson, which matches keys to these snake-case property names.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点评标签
 */
public class TagLables implements Serializable {

	private String label_id;
	private String label_name;
	private String label_cnt;

	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}

	public String getLabel_cnt() {
		return label_cnt;
	}

	public void setLabel_cnt(String label_cnt) {
		this.label_cnt = label_cnt;
	}

	/**
	 * Reads the array under "labels" of the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<TagLables> getlist(String info) throws NetRequestException {
		// The result stays this empty list when anything throws, so the method's result is
		// non-null on every path.
		ArrayList<TagLables> list = new ArrayList<TagLables>();
		try {
			// A missing labels key makes parseArray yield null, so the copy constructor throws and
			// the catch keeps the empty list.
			list = new ArrayList<TagLables>(JSON.parseArray(JSONObject.parseObject(info).getString("labels"), TagLables.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

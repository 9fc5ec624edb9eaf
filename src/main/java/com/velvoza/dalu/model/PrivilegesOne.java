/*
 * Holds a privilege name and icon, both starting empty, and parses a list of them from the
 * "privileges" array of a JSON object. The parser prints and swallows any exception, in which case
 * it returns the empty list it created first.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

public class PrivilegesOne implements Serializable {

	private static final long serialVersionUID = 1L;

	private String privilege_name = "";

	public String getPrivilege_name() {
		return privilege_name;
	}

	public void setPrivilege_name(String privilege_name) {
		this.privilege_name = privilege_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	private String icon = "";

	public static ArrayList<PrivilegesOne> parseJSONArrray(String info)
			throws NetRequestException, JSONException {
		ArrayList<PrivilegesOne> list = new ArrayList<PrivilegesOne>();
		try {
			String jsonArray = JSONObject.parseObject(info).getString(
					"privileges");
			// Any exception from the parse or the ArrayList cast leaves the list above untouched.
			list = (ArrayList<PrivilegesOne>) JSON.parseArray(jsonArray,
					PrivilegesOne.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}

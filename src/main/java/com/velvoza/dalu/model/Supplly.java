/*
 * Describes one service entry with an id, icon, name, large image and a selection flag, and parses
 * a list of them from the "supplies" array of a JSON object. On any exception the parser prints
 * the stack trace and returns an empty list.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.util.ArrayList;

public class Supplly {

	// 服务ID
	private String supply_id;
	// 服务图标
	private String icon;

	public String getSupply_name() {
		return supply_name;
	}

	public void setSupply_name(String supply_name) {
		this.supply_name = supply_name;
	}

	// 服务名称
	private String supply_name;

	public String getIsselect() {
		return isselect;
	}

	public void setIsselect(String isselect) {
		this.isselect = isselect;
	}

	// 是否选中，默认 "0"
	private String isselect = "0";
	// 服务大图
	private String image;

	public String getSupply_id() {
		return supply_id;
	}

	public void setSupply_id(String supply_id) {
		this.supply_id = supply_id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	// 解析商家服务列表
	public static ArrayList<Supplly> parseJSONArrray1(String info)
			throws NetRequestException, JSONException {
		ArrayList<Supplly> list = new ArrayList<Supplly>();
		try {
			String jsonArray = JSONObject.parseObject(info).getString(
					"supplies");
			list = (ArrayList<Supplly>) JSON.parseArray(jsonArray,
					Supplly.class);
		} catch (Exception e) {
			// Only reached before the assignment above completes, so the copy is of the empty
			// starting list.
			list = new ArrayList<Supplly>(list);
			e.printStackTrace();
		}
		return list;
	}
}

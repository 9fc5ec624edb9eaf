package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家列表的类型标签
 */
public class BusTab implements Serializable {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Reads the array that is the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<BusTab> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<BusTab> list = new ArrayList<BusTab>();
		try {
			list = new ArrayList<BusTab>(JSON.parseArray(info, BusTab.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

/*
 * Special holds one home-page topic and its shops list as fastjson fills them. parseJSONArrray
 * converts an array of topics, and parseDetail converts a single topic object. shops starts as an
 * empty list, so it is never null unless the JSON or a setter stores null.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页专题：类型、图片、名称、跳转地址与商家
 */
public class Special implements Serializable {

	private String spec_name;
	private String type;
	private String image;
	private String url;
	private ArrayList<Bussiness> shops = new ArrayList<Bussiness>();

	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<Bussiness> getShops() {
		return shops;
	}

	public void setShops(ArrayList<Bussiness> shops) {
		this.shops = shops;
	}

	/**
	 * Reads the array that is the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<Special> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<Special> list = new ArrayList<Special>();
		try {
			// The shops array inside each element is filled too, since its element type is given
			// by the field.
			list = new ArrayList<Special>(JSON.parseArray(info, Special.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Nothing is caught here, so fastjson's parse errors reach the caller. Null or empty text
	 * returns null rather than a Special.
	 */
	public static Special parseDetail(String info) throws NetRequestException {
		return JSON.parseObject(info, Special.class);
	}
}

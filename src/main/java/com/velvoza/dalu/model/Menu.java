/*
 * Menu holds one dish as fastjson fills it, and parseJSONArrray reads the "menus" array of a
 * response object. All fields start as null, and price is text.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 菜品
 */
public class Menu implements Serializable {

	private String image;
	private String menu_name;
	private String price;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Reads the array under "menus" of the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<Menu> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<Menu> list = new ArrayList<Menu>();
		try {
			// If the text is not an object or lacks "menus", the chain throws and the empty list
			// stands.
			list = new ArrayList<Menu>(JSON.parseArray(JSONObject.parseObject(info).getString("menus"), Menu.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

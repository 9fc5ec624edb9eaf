/*
 * A category node filled by fastjson, with two parallel sets of names: cat_id, cat_name and
 * categories, and ic_id, cate_name and sub_list. Both lists hold child MClass nodes, which
 * fastjson fills from the same JSON tree because their element type is MClass. parseJSONArrray
 * reads only the top-level "categories" array of a response. Both child lists start empty, so
 * callers can iterate them without null checks unless the JSON or a setter stores null.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类节点（含子分类），open 表示列表中是否展开
 */
public class MClass implements Serializable {

	private String cat_id;
	private String cat_name;
	private String parent_id;
	private String icon;
	private String image;
	private String is_top;
	/**
	 * open is an int that starts at 0. Parsing keeps 0 when the JSON lacks the key, so a list that
	 * toggles it owns its later values.
	 */
	private int open;
	/**
	 * The default empty list is replaced whenever the JSON carries "categories" for this node.
	 */
	private ArrayList<MClass> categories = new ArrayList<MClass>();
	private String ic_id;
	private String cate_name;
	private ArrayList<MClass> sub_list = new ArrayList<MClass>();

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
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

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public ArrayList<MClass> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<MClass> categories) {
		this.categories = categories;
	}

	public String getIc_id() {
		return ic_id;
	}

	public void setIc_id(String ic_id) {
		this.ic_id = ic_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public ArrayList<MClass> getSub_list() {
		return sub_list;
	}

	public void setSub_list(ArrayList<MClass> sub_list) {
		this.sub_list = sub_list;
	}

	/**
	 * Reads the array under "categories" of the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<MClass> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<MClass> list = new ArrayList<MClass>();
		try {
			// An element lacking both child arrays still parses, and its lists stay at their empty
			// defaults.
			list = new ArrayList<MClass>(JSON.parseArray(JSONObject.parseObject(info).getString("categories"), MClass.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

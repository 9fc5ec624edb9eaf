/*
 * Models a business district: id, name, image, top flag, owning area, an int open flag and a
 * nested list of child districts. parseJSONArrray takes a response string, reads the array under
 * its "bizareas" key, and lets fastjson build one Bizarea per element through the setters. The
 * setter names must therefore match the server keys.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.util.ArrayList;

/**
 * 商圈model
 */
public class Bizarea 
{
	private String bizarea_id = "";// "183",
	private String bizarea_name = "";// "安福路商圈",
	private String image = "";
	private String is_top = "";// "0",
	private String area_id = "";// "1",
	private String area_name = "";
	/**
	 * Starts as an empty list rather than null, so a district parsed without this key still
	 * iterates as having no children.
	 */
	private ArrayList<Bizarea> bizareas = new ArrayList<Bizarea>();
	/**
	 * The only int field here; it defaults to 0, while every other scalar is a String defaulting
	 * to "".
	 */
	private int open = 0;
	public int getOpen() {
		return open;
	}
	public void setOpen(int open) {
		this.open = open;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public ArrayList<Bizarea> getBizareas() {
		return bizareas;
	}
	public void setBizareas(ArrayList<Bizarea> bizareas) {
		this.bizareas = bizareas;
	}
	public String getBizarea_id() {
		return bizarea_id;
	}
	public void setBizarea_id(String bizarea_id) {
		this.bizarea_id = bizarea_id;
	}
	public String getBizarea_name() {
		return bizarea_name;
	}
	public void setBizarea_name(String bizarea_name) {
		this.bizarea_name = bizarea_name;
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
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<Bizarea> parseJSONArrray(String info)
			throws NetRequestException, JSONException 
	{
		// Created first so that it is still the return value when anything below throws. A failed
		// parse therefore yields an empty list rather than an exception, despite the throws
		// clause.
		ArrayList<Bizarea> bizareas = new ArrayList<Bizarea>();
		try 
		{
			JSONObject jsonObject = JSONObject.parseObject(info);
			String bizareaArr = jsonObject.getString("bizareas");
			bizareas = (ArrayList<Bizarea>) JSON.parseArray(bizareaArr,
					Bizarea.class);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bizareas;
	}
}

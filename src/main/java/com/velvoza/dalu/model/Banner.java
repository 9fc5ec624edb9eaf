/*
 * Banner holds one entry whose fields fastjson fills by property name, and parseJSONArrray turns
 * JSON array text into a list of them. All fields start as null. image and img are separate
 * properties, so a caller reads whichever one the response sets.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告/专题入口：图片、标题、跳转地址
 */
public class Banner implements Serializable {

	private String image;
	private String img;
	private String title;
	private String url;
	private String act_type;
	private String act_params;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAct_type() {
		return act_type;
	}

	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}

	public String getAct_params() {
		return act_params;
	}

	public void setAct_params(String act_params) {
		this.act_params = act_params;
	}

	/**
	 * Reads the array that is the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<Banner> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<Banner> list = new ArrayList<Banner>();
		try {
			// If the text is null or empty, parseArray yields null and the copy constructor
			// throws. The catch then leaves the list empty, so callers never get null back.
			list = new ArrayList<Banner>(JSON.parseArray(info, Banner.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

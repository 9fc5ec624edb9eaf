/*
 * Image holds one album's name and its urls text. getlist reads the "list" array of a response
 * object. Both fields start as "", so callers can pass urls to a JSON parser without a null check.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家相册：album_name 与图片地址列表 urls（JSON 数组的文本，如 ["a","b"]）
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	private String album_name = "";
	private String urls = "";

	public static ArrayList<Image> getlist(String result) throws NetRequestException {
		ArrayList<Image> list = new ArrayList<Image>();
		try {
			JSONObject jo = JSONObject.parseObject(result);
			// The cast needs parseArray to return an ArrayList. If it did not, the
			// ClassCastException would be caught and an empty list returned.
			list = (ArrayList<Image>) JSON.parseArray(jo.getString("list"), Image.class);
			if (list == null) {
				list = new ArrayList<Image>();
			}
		} catch (Exception e) {
			list = new ArrayList<Image>();
			e.printStackTrace();
		}
		return list;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}
}

/*
 * Comment models one review filled by fastjson property names. getlist takes the "rates" array out
 * of a response object and converts each element. score is a float and created_time a long, so
 * JSON numbers map onto them directly. photos holds an array of strings, while imgList is one
 * plain string.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家点评
 */
public class Comment implements Serializable {

	private String rate_id;
	private String nickname;
	private String headimg;
	private String fulltxt;
	private float score;
	private long created_time;
	private String[] photos;
	private String imgList;

	public String getRate_id() {
		return rate_id;
	}

	public void setRate_id(String rate_id) {
		this.rate_id = rate_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getFulltxt() {
		return fulltxt;
	}

	public void setFulltxt(String fulltxt) {
		this.fulltxt = fulltxt;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}

	public String[] getPhotos() {
		return photos;
	}

	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	/**
	 * Reads the array under "rates" of the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<Comment> getlist(String info) throws NetRequestException {
		ArrayList<Comment> list = new ArrayList<Comment>();
		try {
			// The steps are: parse the object, read "rates" back as JSON text, then parse that
			// text as Comment elements. A missing "rates" key gives null text and a null list, the
			// copy fails, and the caller gets an empty list.
			list = new ArrayList<Comment>(JSON.parseArray(JSONObject.parseObject(info).getString("rates"), Comment.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

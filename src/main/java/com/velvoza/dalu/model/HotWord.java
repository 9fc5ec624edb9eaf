/*
 * HotWord holds one search term with its suggestion and link. parseJSONArrray reads the "words"
 * array of a response object. All three fields start as null.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热门搜索词
 */
public class HotWord implements Serializable {

	private String word;
	private String suggestion;
	private String url;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Reads the array under "words" of the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<HotWord> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<HotWord> list = new ArrayList<HotWord>();
		try {
			// If the text is not an object, or "words" is missing, the chain throws and the caller
			// gets an empty list.
			list = new ArrayList<HotWord>(JSON.parseArray(JSONObject.parseObject(info).getString("words"), HotWord.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

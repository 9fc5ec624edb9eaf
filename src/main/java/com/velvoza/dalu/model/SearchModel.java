/*
 * SearchModel holds one suggestion with its link and word. getsearchList converts the array that
 * is the response data into models. word starts as "", while suggestion and url start null.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索联想结果
 */
public class SearchModel implements Serializable {

	private String suggestion;
	private String url;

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
	 * Reads the array that is the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<SearchModel> getsearchList(String info) throws NetRequestException {
		ArrayList<SearchModel> list = new ArrayList<SearchModel>();
		try {
			// Null text makes parseArray return null. The copy then throws, so the caller sees an
			// empty list.
			list = new ArrayList<SearchModel>(JSON.parseArray(info, SearchModel.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Declared after the parser, but fastjson still fills it by property name like the fields
	 * above.
	 */
	private String word = "";//联想词

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}

/*
 * Question holds one question and answer with the asker's name and avatar. getquestionList reads
 * the "list" array of a response object. String fields start as "" and created_time at 0.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家问题（问答）
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 1L;
	private String question = "";
	private String answer = "";
	private String nick_name = "";
	private String headimgurl = "";
	/** 提问时间，秒 */
	private long created_time;

	/**
	 * result must be a JSON object. A top-level array makes parseObject throw, and the catch
	 * returns an empty list.
	 */
	public static ArrayList<Question> getquestionList(String result) throws NetRequestException {
		ArrayList<Question> list = new ArrayList<Question>();
		try {
			JSONObject jo = JSONObject.parseObject(result);
			list = (ArrayList<Question>) JSON.parseArray(jo.getString("list"), Question.class);
			if (list == null) {
				list = new ArrayList<Question>();
			}
		} catch (Exception e) {
			list = new ArrayList<Question>();
			e.printStackTrace();
		}
		return list;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	/**
	 * To build a java.util.Date, multiply by 1000 first; for example 60 becomes 60000 ms.
	 */
	public long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}
}

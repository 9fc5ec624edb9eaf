/*
 * Serializable holder for one activity item. Every field starts as "", so its getter never returns
 * null unless a setter or the parser stores null.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

/**
 * 推荐消息中的一条活动：标题、描述、图片和链接
 */
public class ActionMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title = "";
	private String desc = "";
	private String pic_url = "";
	private String url = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

package com.velvoza.dalu.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SearchKey {
	@Id(autoincrement = true)
	private Long id;

	private String suggestion;
	private String url;

	@Generated(hash = 727292439)
	public SearchKey(Long id, String suggestion, String url) {
		this.id = id;
		this.suggestion = suggestion;
		this.url = url;
	}
	@Generated(hash = 648919156)
	public SearchKey() {
	}
	public SearchKey(String key) {
		suggestion = key;
	}
	public SearchKey(String suggestion, String url) {
		this.suggestion = suggestion;
		this.url = url;
	}
	public void setId(Long id) {
		this.id = id;
	}

	public String getKey() {
		return suggestion;
	}

	public void setKey(String key) {
		suggestion = key;
	}
	public Long getId() {
		return this.id;
	}
	public String getSuggestion() {
		return this.suggestion;
	}
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
	public String getUrl() {
		return this.url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return suggestion;
	}
}

/*
 * Plain data holder for one customer, with one getter and setter per field. It has no parser of
 * its own, so building it from a response depends on the JSON keys matching these field names
 * exactly.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

/**
 * 我的客户（USER_FRIEND_LIST 的 list 和 USER_FRIEND/{uf_id} 的 data；extra "ufInfo"）：
 * tags 以"-"分隔，phones 以","分隔；没有的字段为空串
 */
public class Customer implements Serializable {

	/**
	 * uf_id and is_user are ints, so a missing key reads as 0 rather than null.
	 */
	private int uf_id;
	private String name = "";
	private String name_pinyin = "";
	private int is_user;
	private String company_name = "";
	/**
	 * Splitting by the separators works like this: "a-b" gives two tags, and the empty default
	 * gives one empty element, because String.split on "" returns [""].
	 */
	private String tags = "";
	private String phones = "";
	private String remark = "";
	private String headimgurl = "";

	public int getUf_id() {
		return uf_id;
	}

	public void setUf_id(int uf_id) {
		this.uf_id = uf_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_pinyin() {
		return name_pinyin;
	}

	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}

	public int getIs_user() {
		return is_user;
	}

	public void setIs_user(int is_user) {
		this.is_user = is_user;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}

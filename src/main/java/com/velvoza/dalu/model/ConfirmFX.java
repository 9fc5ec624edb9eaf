/*
 * Serializable data holder for the merchant shown when confirming a distribution relationship:
 * identity, logo and banner, score, address, note, the two verification statuses, the join flag
 * and the distributor count. It has only getters and setters and no parsing of its own.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

/**确认分销关系
 */
public class ConfirmFX implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mer_id = "";// 商家id
	private String mer_name = "";// 商家名称
	private String mer_logo = "";// 商家logo
	private String banner = "";//商家缩略图
	/**
	 * Primitive float, so a missing score reads as 0.0 rather than null.
	 */
	private float score;//商家评分
	private String addr_detail = "";// 商家地址
	private String desc = "";//备注
	/**
	 * Both status fields use the three-value scale in the comment; an unset value reads as 0, the
	 * unverified state.
	 */
	private int auth_status;//商家认证状态 value="0：未认证 1：未通过 2：已通过"
	private int deposit_status;//商家保证金状态 value="0：未认证 1：未通过 2：已通过"
	
	
	/**
	 * Only 1 means joined; the default 0 means not joined.
	 */
	private int is_join = 0;//是否已参加分销 1.是0.否
	private int sell_user_cnt = 0;//分销人数

	public int getIs_join() {
		return is_join;
	}

	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}

	public String getMer_id() {
		return mer_id;
	}

	public void setMer_id(String mer_id) {
		this.mer_id = mer_id;
	}

	public String getMer_name() {
		return mer_name;
	}

	public void setMer_name(String mer_name) {
		this.mer_name = mer_name;
	}

	public String getMer_logo() {
		return mer_logo;
	}

	public void setMer_logo(String mer_logo) {
		this.mer_logo = mer_logo;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getAddr_detail() {
		return addr_detail;
	}

	public void setAddr_detail(String addr_detail) {
		this.addr_detail = addr_detail;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getAuth_status() {
		return auth_status;
	}

	public void setAuth_status(int auth_status) {
		this.auth_status = auth_status;
	}

	public int getDeposit_status() {
		return deposit_status;
	}

	public void setDeposit_status(int deposit_status) {
		this.deposit_status = deposit_status;
	}

	public int getSell_user_cnt() {
		return sell_user_cnt;
	}

	public void setSell_user_cnt(int sell_user_cnt) {
		this.sell_user_cnt = sell_user_cnt;
	}

}

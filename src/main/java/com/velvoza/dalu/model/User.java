/*
 * Holds the logged-in user's profile, account, VIP and badge fields as a serializable bean whose
 * getter and setter names match the snake-case keys, so it can be filled and read by property
 * name.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

/**
 * 登录用户（旧版接口字段；msg_cnt 为字符串，故不能沿用 bean.User）
 */
public class User implements Serializable {

	private String user_id;
	private String api_key;
	private String phone;
	private String nickname;
	private String headimg;
	/**
	 * Primitive fields stay 0 when never set, so a stored 0 can't be told apart from a value that
	 * never arrived; the String fields stay null instead.
	 */
	private int sex;
	/**
	 * A float carries binary rounding, so for example 0.1f is not exactly 0.1, and sums of amounts
	 * can drift by small fractions.
	 */
	private float amount;
	private String card_num;
	/**
	 * The coupon count is a String here, while the badge counts below are ints, so code that
	 * compares or adds them must parse this one first.
	 */
	private String coupon_cnt;
	private String msg_cnt;
	/**
	 * is_lgnpwd and is_paypwd are ints, not booleans, so they are read by number and hold 0 until
	 * set.
	 */
	private int is_lgnpwd;
	private int is_paypwd;
	/**
	 * vip_end, vip_end_date and vip_end_day are separate fields and nothing here derives one from
	 * another, so each must be set on its own and can disagree.
	 */
	private long vip_end;
	private int vip_type;
	private String vip_end_date;
	private String vip_end_day;
	private String umeng_tags;
	private String umeng_alias;
	/**
	 * The three badge counts are plain ints that start at 0, and nothing in this bean keeps them
	 * in step with msg_cnt or coupon_cnt.
	 */
	private int badge_res_cnt;
	private int badge_pay_cnt;
	private int badge_rate_cnt;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getApi_key() {
		return api_key;
	}

	public void setApi_key(String api_key) {
		this.api_key = api_key;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getCoupon_cnt() {
		return coupon_cnt;
	}

	public void setCoupon_cnt(String coupon_cnt) {
		this.coupon_cnt = coupon_cnt;
	}

	public String getMsg_cnt() {
		return msg_cnt;
	}

	public void setMsg_cnt(String msg_cnt) {
		this.msg_cnt = msg_cnt;
	}

	public int getIs_lgnpwd() {
		return is_lgnpwd;
	}

	public void setIs_lgnpwd(int is_lgnpwd) {
		this.is_lgnpwd = is_lgnpwd;
	}

	public int getIs_paypwd() {
		return is_paypwd;
	}

	public void setIs_paypwd(int is_paypwd) {
		this.is_paypwd = is_paypwd;
	}

	public long getVip_end() {
		return vip_end;
	}

	public void setVip_end(long vip_end) {
		this.vip_end = vip_end;
	}

	public int getVip_type() {
		return vip_type;
	}

	public void setVip_type(int vip_type) {
		this.vip_type = vip_type;
	}

	public String getVip_end_date() {
		return vip_end_date;
	}

	public void setVip_end_date(String vip_end_date) {
		this.vip_end_date = vip_end_date;
	}

	public String getVip_end_day() {
		return vip_end_day;
	}

	public void setVip_end_day(String vip_end_day) {
		this.vip_end_day = vip_end_day;
	}

	public String getUmeng_tags() {
		return umeng_tags;
	}

	public void setUmeng_tags(String umeng_tags) {
		this.umeng_tags = umeng_tags;
	}

	public String getUmeng_alias() {
		return umeng_alias;
	}

	public void setUmeng_alias(String umeng_alias) {
		this.umeng_alias = umeng_alias;
	}

	public int getBadge_res_cnt() {
		return badge_res_cnt;
	}

	public void setBadge_res_cnt(int badge_res_cnt) {
		this.badge_res_cnt = badge_res_cnt;
	}

	public int getBadge_pay_cnt() {
		return badge_pay_cnt;
	}

	public void setBadge_pay_cnt(int badge_pay_cnt) {
		this.badge_pay_cnt = badge_pay_cnt;
	}

	public int getBadge_rate_cnt() {
		return badge_rate_cnt;
	}

	public void setBadge_rate_cnt(int badge_rate_cnt) {
		this.badge_rate_cnt = badge_rate_cnt;
	}

}

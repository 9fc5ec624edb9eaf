/*
 * Holds one coupon's fields as strings and turns server JSON into Coupon objects with fastjson.
 * parseDetail binds a whole JSON object to a single Coupon, while parseJSONArrray takes the array
 * stored under the "coupons" key and binds each element. Both static parsers catch every
 * exception, print its stack trace and fall back to a new empty object or list instead of
 * rethrowing, so callers see no exception from bad input.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.util.ArrayList;

public class Coupon {
	/**
	 * cou_name, cou_detail_img and showtxt start as empty strings; every other field starts null
	 * until a setter or the JSON binding fills it.
	 */
	private String cou_name = "";
	private String cou_detail_img = "";

	public String getCou_name() {
		return cou_name;
	}

	public void setCou_name(String cou_name) {
		this.cou_name = cou_name;
	}

	public String getCou_detail_img() {
		return cou_detail_img;
	}

	public void setCou_detail_img(String cou_detail_img) {
		this.cou_detail_img = cou_detail_img;
	}


	private String coupon_name;

	private String coupon_id;

	private String cou_id;

	private String get_time;

	private String money;

	private String vtype;

	private String ratio;

	private String coupon_amount;

	public String getFulltxt() {
		return fulltxt;
	}

	public void setFulltxt(String fulltxt) {
		this.fulltxt = fulltxt;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	private String fulltxt;

	private String showtxt = "";

	public String getShowtxt() {
		return showtxt;
	}

	public void setShowtxt(String showtxt) {
		this.showtxt = showtxt;
	}

	private String tiptxt;

	private String ruletxt;

	private String usable_flag;

	public String getCou_id() {
		return cou_id;
	}

	public void setCou_id(String cou_id) {
		this.cou_id = cou_id;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getTiptxt() {
		return tiptxt;
	}

	public void setTiptxt(String tiptxt) {
		this.tiptxt = tiptxt;
	}

	public String getRuletxt() {
		return ruletxt;
	}

	public void setRuletxt(String ruletxt) {
		this.ruletxt = ruletxt;
	}

	public String getGet_time() {
		return get_time;
	}

	public void setGet_time(String get_time) {
		this.get_time = get_time;
	}

	public String getUsable_flag() {
		return usable_flag;
	}

	public void setUsable_flag(String usable_flag) {
		this.usable_flag = usable_flag;
	}


	public static Coupon parseDetail(String info) throws NetRequestException {
		Coupon detail = new Coupon();
		try {
			// fastjson binds each JSON key to the property whose setter matches it, such as
			// "coupon_id" to setCoupon_id, so renaming a setter changes which key it reads.
			detail = JSON.parseObject(info, Coupon.class);
		} catch (Exception e) {
			// A parse failure replaces any partial result with a fresh Coupon whose fields hold
			// their defaults.
			detail = new Coupon();
			e.printStackTrace();
		}
		return detail;
	}

	public static ArrayList<Coupon> parseJSONArrray(String info)
			throws NetRequestException, JSONException {
		ArrayList<Coupon> list = new ArrayList<Coupon>();
		try {
			// The outer text must be a JSON object; the array under "coupons" is read back as a
			// string and then parsed a second time as a list of Coupon.
			String jsonArray = JSONObject.parseObject(info).getString("coupons");
			// Any exception here, including a ClassCastException from the cast, leaves the empty
			// list created above.
			list = (ArrayList<Coupon>) JSON.parseArray(jsonArray, Coupon.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}

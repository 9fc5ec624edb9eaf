/*
 * Holds the fields of one order entry as strings, an int countdown and a nested Bussiness shop
 * object, and parses it from server JSON with fastjson. parseDetail binds a whole JSON object to
 * one OrderDetail, while orderlist and orderlist1 share the same steps but read different keys,
 * "orders" and "reserves". Every parser catches all exceptions, prints the stack trace and returns
 * a fresh default object or an empty list, and both list parsers also turn a null parse result
 * into an empty list, so they never return null.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.util.ArrayList;

public class OrderDetail {

	/**
	 * Every String field in this class starts as the empty string, so on a fresh or partly bound
	 * object the getters give "" rather than null for keys the JSON leaves out.
	 */
	private String trade_id = "";

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	private String trade_no = "";

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	private String trade_type = "";

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	// 交易状态 订单状态
	private String trade_status = "";

	// 类型
	private String type = "";

	// 点评编号
	private String rate_id = "";

	// 商家编号
	private String shop_id = "";

	private String res_status = "";

	private String res_num = "";

	private String res_env = "";

	private String res_remark = "";

	public String getRes_remark() {
		return res_remark;
	}

	public void setRes_remark(String res_remark) {
		this.res_remark = res_remark;
	}

	private String res_time = "";

	public String getTrade_status() {
		return trade_status;
	}

	public void setTrade_status(String trade_status) {
		this.trade_status = trade_status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRate_id() {
		return rate_id;
	}

	public void setRate_id(String rate_id) {
		this.rate_id = rate_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getRes_status() {
		return res_status;
	}

	public void setRes_status(String res_status) {
		this.res_status = res_status;
	}

	public String getRes_num() {
		return res_num;
	}

	public void setRes_num(String res_num) {
		this.res_num = res_num;
	}

	public String getRes_env() {
		return res_env;
	}

	public void setRes_env(String res_env) {
		this.res_env = res_env;
	}

	public String getRes_time() {
		return res_time;
	}

	public void setRes_time(String res_time) {
		this.res_time = res_time;
	}

	public String getRes_timetxt() {
		return res_timetxt;
	}

	public void setRes_timetxt(String res_timetxt) {
		this.res_timetxt = res_timetxt;
	}

	private String res_timetxt = "";

	private String pay_amount = "";

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getPay_flag() {
		return pay_flag;
	}

	public void setPay_flag(String pay_flag) {
		this.pay_flag = pay_flag;
	}

	private String pay_flag = "";

	/**
	 * created_time is kept as a String here, unlike the boxed Long used by MemRecord and Message,
	 * so callers must parse it themselves if they need a number.
	 */
	private String created_time = "";

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	private String res_result = "";

	private String typetxt = "";

	public String getTypetxt() {
		return typetxt;
	}

	public void setTypetxt(String typetxt) {
		this.typetxt = typetxt;
	}

	public String getStatustxt() {
		return statustxt;
	}

	public void setStatustxt(String statustxt) {
		this.statustxt = statustxt;
	}

	private String statustxt = "";

	/**
	 * shop starts as a new Bussiness so a freshly built OrderDetail returns a non-null shop; when
	 * the JSON has a "shop" key, binding replaces it with the parsed object.
	 */
	private Bussiness shop = new Bussiness();

	private String category_tag = "";

	private String confirmed_time = "";

	private String cancelled_time = "";

	private String pay_time = "";

	private String buy_amount = "";

	private String coupon_amount = "";

	private String share_text = "";

	private String res_amount = "";

	/**
	 * countdown is a primitive int, so it reads 0 when the JSON omits it.
	 */
	private int countdown = 0;

	private String cancel_reason = "";

	public String getCancel_reason() {
		return cancel_reason;
	}

	public void setCancel_reason(String cancel_reason) {
		this.cancel_reason = cancel_reason;
	}

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	public String getRes_amount() {
		return res_amount;
	}

	public void setRes_amount(String res_amount) {
		this.res_amount = res_amount;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public String getBuy_amount() {
		return buy_amount;
	}

	public void setBuy_amount(String buy_amount) {
		this.buy_amount = buy_amount;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public String getConfirmed_time() {
		return confirmed_time;
	}

	public void setConfirmed_time(String confirmed_time) {
		this.confirmed_time = confirmed_time;
	}

	public String getCancelled_time() {
		return cancelled_time;
	}

	public void setCancelled_time(String cancelled_time) {
		this.cancelled_time = cancelled_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getCategory_tag() {
		return category_tag;
	}

	public void setCategory_tag(String category_tag) {
		this.category_tag = category_tag;
	}

	public String getRes_result() {
		return res_result;
	}

	public void setRes_result(String res_result) {
		this.res_result = res_result;
	}

	public Bussiness getShop() {
		return shop;
	}

	public void setShop(Bussiness shop) {
		this.shop = shop;
	}

	public static OrderDetail parseDetail(String info)
			throws NetRequestException {
		OrderDetail detail = new OrderDetail();
		try {
			// fastjson matches JSON keys to setters by name, for example "trade_no" to
			// setTrade_no, and ignores keys that match no setter.
			detail = JSON.parseObject(info, OrderDetail.class);
		} catch (Exception e) {
			// A failed parse discards any partial object and returns a new one holding only the
			// defaults above.
			detail = new OrderDetail();
			e.printStackTrace();
		}
		return detail;
	}

	public static ArrayList<OrderDetail> orderlist(String info)
			throws NetRequestException, JSONException {
		ArrayList<OrderDetail> list = new ArrayList<OrderDetail>();
		try {
			// getString returns the "orders" array as text, which parseArray then binds element by
			// element; a missing key or non-object input is handled by the checks below.
			String jsonArray = JSONObject.parseObject(info).getString("orders");
			list = (ArrayList<OrderDetail>) JSON.parseArray(jsonArray,
					OrderDetail.class);
			// Guards the case where parseArray returns null, such as a missing "orders" key, so
			// callers can iterate without a null check.
			if (list == null) {
				list = new ArrayList<OrderDetail>();
			}
		} catch (Exception e) {
			// Any exception, including one from the ArrayList cast, also ends in an empty list.
			list = new ArrayList<OrderDetail>();
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same steps as orderlist, reading the "reserves" array instead of "orders", with the same
	 * empty-list result on null or failure.
	 */
	public static ArrayList<OrderDetail> orderlist1(String info)
			throws NetRequestException, JSONException {
		ArrayList<OrderDetail> list = new ArrayList<OrderDetail>();
		try {
			String jsonArray = JSONObject.parseObject(info).getString(
					"reserves");
			list = (ArrayList<OrderDetail>) JSON.parseArray(jsonArray,
					OrderDetail.class);
			if (list == null) {
				list = new ArrayList<OrderDetail>();
			}
		} catch (Exception e) {
			list = new ArrayList<OrderDetail>();
			e.printStackTrace();
		}
		return list;
	}

}

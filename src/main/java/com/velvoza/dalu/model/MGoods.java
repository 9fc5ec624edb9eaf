/*
 * MGoods carries one goods item or one goods group as fastjson fills them, and getlist extracts
 * the "list" array of a response object. String fields start as "" and numeric ones at 0, so an
 * element missing a key still returns usable values. selectIndex is local UI state that a
 * selection screen sets through its setter.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家商品（及商品分组：group_id、name）
 */
public class MGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id = "";
	private String goods_name = "";
	private String thumburl = "";
	private String price = "";
	private String price_disct = "";
	/**
	 * rebate is a number, while rebate_ratio is text, so the ratio must be parsed before any
	 * arithmetic on it.
	 */
	private double rebate;
	private String rebate_ratio = "";
	/**
	 * sale_cnt and sales_cnt are separate keys. Whichever one the response uses is filled, and the
	 * other stays 0.
	 */
	private int sale_cnt;
	private int sales_cnt;
	private String group_id = "";
	private String name = "";
	/** 选择商品页的勾选状态，1 为已选 */
	private int selectIndex;

	/**
	 * JSONException is declared, but every Exception is caught inside. So bad text or a missing
	 * "list" key gives an empty list and no exception from here.
	 */
	public static ArrayList<MGoods> getlist(String result) throws NetRequestException, JSONException {
		ArrayList<MGoods> list = new ArrayList<MGoods>();
		try {
			JSONObject jo = JSONObject.parseObject(result);
			// A null list from a missing "list" key is swapped for an empty one below; a wrong
			// list type is caught as an exception.
			list = (ArrayList<MGoods>) JSON.parseArray(jo.getString("list"), MGoods.class);
			if (list == null) {
				list = new ArrayList<MGoods>();
			}
		} catch (Exception e) {
			list = new ArrayList<MGoods>();
			e.printStackTrace();
		}
		return list;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_disct() {
		return price_disct;
	}

	public void setPrice_disct(String price_disct) {
		this.price_disct = price_disct;
	}

	public double getRebate() {
		return rebate;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public String getRebate_ratio() {
		return rebate_ratio;
	}

	public void setRebate_ratio(String rebate_ratio) {
		this.rebate_ratio = rebate_ratio;
	}

	public int getSale_cnt() {
		return sale_cnt;
	}

	public void setSale_cnt(int sale_cnt) {
		this.sale_cnt = sale_cnt;
	}

	public int getSales_cnt() {
		return sales_cnt;
	}

	public void setSales_cnt(int sales_cnt) {
		this.sales_cnt = sales_cnt;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
}

package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员套餐
 */
public class BuyVip implements Serializable {

	private String sbuy_id;
	private String title;
	private String total_fee;
	private String type;

	public String getSbuy_id() {
		return sbuy_id;
	}

	public void setSbuy_id(String sbuy_id) {
		this.sbuy_id = sbuy_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Reads the "options" array of the response data (v2/user/vip/panel, whose "privileges" and
	 * "tips" Membership_Activity reads from the same data); on any exception the empty list is returned.
	 */
	public static ArrayList<BuyVip> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<BuyVip> list = new ArrayList<BuyVip>();
		try {
			list = new ArrayList<BuyVip>(JSON.parseArray(JSON.parseObject(info).getString("options"), BuyVip.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

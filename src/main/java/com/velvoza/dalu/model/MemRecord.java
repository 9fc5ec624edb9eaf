/*
 * Represents one consumption record and parses a list of them from the "buys" array of a server
 * JSON object. The parser swallows exceptions and never returns null, so an absent key or bad
 * input yields an empty list.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

public class MemRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	// 消费记录
	private String buy_id = "";
	// 商品价格
	private String total_fee = "";
	// 商品名称
	private String remark = "";
	// 消费时间
	private Long created_time = (long) 0;

	public String getBuy_id() {
		return buy_id;
	}

	public void setBuy_id(String buy_id) {
		this.buy_id = buy_id;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(Long created_time) {
		this.created_time = created_time;
	}

	public static ArrayList<MemRecord> parseJSONArrray(String info)
			throws NetRequestException, JSONException {
		ArrayList<MemRecord> list = new ArrayList<MemRecord>();
		try {
			String jsonArray = JSONObject.parseObject(info).getString("buys");
			list = (ArrayList<MemRecord>) JSON.parseArray(jsonArray,
					MemRecord.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The null check covers parseArray giving null, for example when "buys" is missing and
		// getString returns null.
		return list == null ? new ArrayList<MemRecord>() : list;
	}

}

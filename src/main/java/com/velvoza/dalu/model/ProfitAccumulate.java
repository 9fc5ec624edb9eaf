/*
 * ProfitAccumulate holds one account record as fastjson fills it: text ids, remark and typetxt, a
 * double money, and a long created_time. parseJSONArrray converts a JSON array text into records.
 * Missing numeric keys read as 0.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 账户记录
 */
public class ProfitAccumulate implements Serializable {

	private String id;
	private String idc;
	private double money;
	/**
	 * A long, so a missing key reads as 0 rather than null.
	 */
	private long created_time;
	private String remark;
	private String typetxt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdc() {
		return idc;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTypetxt() {
		return typetxt;
	}

	public void setTypetxt(String typetxt) {
		this.typetxt = typetxt;
	}

	/**
	 * Reads the array that is the response data; on any exception the empty list is returned.
	 */
	public static ArrayList<ProfitAccumulate> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<ProfitAccumulate> list = new ArrayList<ProfitAccumulate>();
		try {
			// Copying into a new ArrayList gives a fixed list type. When the text parses to null,
			// the copy throws and the catch keeps the list empty.
			list = new ArrayList<ProfitAccumulate>(JSON.parseArray(info, ProfitAccumulate.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

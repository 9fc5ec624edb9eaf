/*
 * Profit holds one summary row, with name and title as text and value and money as doubles
 * defaulting to 0. parseJSONArrray converts a JSON array text into rows.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 余额/收益汇总的一行
 */
public class Profit implements Serializable {

	private String name;
	private double value;
	private double money;
	private String title;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Reads the given array (the response data or a panel's amount_group); on any exception the empty list is returned.
	 */
	public static ArrayList<Profit> parseJSONArrray(String info) throws NetRequestException {
		ArrayList<Profit> list = new ArrayList<Profit>();
		try {
			// The input must be an array itself. An object or null text fails here, and the empty
			// list stands.
			list = new ArrayList<Profit>(JSON.parseArray(info, Profit.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

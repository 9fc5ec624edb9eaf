/*
 * Describes a bank card or account used for cash withdrawal: id, int account type, holder name,
 * account number, card name and a long creation time. parseJSONArrray reads the array under the
 * "cards" key of a response and has fastjson build one CashCard per element through the setters.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提现银行卡
 */
public class CashCard implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String card_id = "";//String,银行卡ID 
	/**
	 * An int type defaulting to 0, so an unset type cannot be told apart from a type sent as 0.
	 */
	private int type = 0;//Int,账户类型
	private String full_name = "";//String,用户名称
	private String card_account = "";//String,账户账号
	private String card_name = "";
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getCard_id() {
		return card_id;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getCard_account() {
		return card_account;
	}
	public void setCard_account(String card_account) {
		this.card_account = card_account;
	}
	/**
	 * Stored as a long defaulting to 0, so an unset time reads as 0, not null.
	 */
	private long created_time = 0;//创建时间

	public long getCreated_time() {
		return created_time;
	}
	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}
	@SuppressWarnings("unchecked")
	public static ArrayList<CashCard> parseJSONArrray(String info)
			throws NetRequestException, JSONException 
	{
		// Any exception in the parse is printed and swallowed, and then this empty list is
		// returned.
		ArrayList<CashCard> cards = new ArrayList<CashCard>();
		try {
			JSONObject jsonObject = JSONObject.parseObject(info);
			String listjsonarry = jsonObject.getString("cards");
			cards = (ArrayList<CashCard>) JSON.parseArray(listjsonarry,
					CashCard.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cards;
	}
}

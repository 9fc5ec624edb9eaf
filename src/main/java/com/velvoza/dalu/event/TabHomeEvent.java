/*
 * Carries either an int or a group of card strings. Each constructor fills only its own fields, so
 * the int stays 0 after the string constructors and every string stays empty after the int one.
 */
package com.velvoza.dalu.event;

/**
 * 首页刷新通知
 */
public class TabHomeEvent {
	private int updatatype=0;
	String full_name="";
	String card_account="";
	String card_id="";
	String card_name="";
	public TabHomeEvent(int updata) {
		updatatype = updata;
	}public TabHomeEvent(String full_name,String card_account,String card_id) {
		this.full_name=full_name;
		this.card_account=card_account;
		this.card_id=card_id;
	}
	
	/**
	 * Here card_name comes first, ahead of the three strings in the same order as the
	 * three-argument form.
	 */
	public TabHomeEvent(String card_name,String full_name,String card_account,String card_id) {
		this.card_name=card_name;
		this.full_name=full_name;
		this.card_account=card_account;
		this.card_id=card_id;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getCard_account() {
		return card_account;
	}

	public String getCard_id() {
		return card_id;
	}
	public String getCard_name() {
		return card_name;
	}


	public int getIsChange() {
		return updatatype;
	}

}

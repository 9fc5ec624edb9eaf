/*
 * Holds a set of text fields as one Serializable bean, read and written only through paired
 * getters and setters, with no parsing or logic of its own.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

public class Tips implements Serializable {
	private static final long serialVersionUID = 1L;
	private String advise = "";
	/**
	 * There is no initializer, so unlike most fields here, this one and kl_wx_id stay null until
	 * set. getKl_wx_name and getKl_wx_id can therefore return null, while the other getters return
	 * "" by default.
	 */
	private String kl_wx_name;

	public String getKl_wx_id() {
		return kl_wx_id;
	}

	public void setKl_wx_id(String kl_wx_id) {
		this.kl_wx_id = kl_wx_id;
	}

	private String kl_wx_id;
	private String bank = "";
	private String cash_1 = "";
	private String cash_2 = "";
	private String cash_3 = "";
	private String invite = "";
	private String level = "";
	private String dispute = "";
	private String search = "";
	private String consu = "";

	public String getConsu() {
		return consu;
	}

	public void setConsu(String consu) {
		this.consu = consu;
	}

	public String getKl_wx_name() {
		return kl_wx_name;
	}

	public void setKl_wx_name(String kl_wx_name) {
		this.kl_wx_name = kl_wx_name;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	/**
	 * Static accessor for the fixed serialization id 1L. Changing that constant makes previously
	 * serialized Tips instances unreadable by this class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDispute() {
		return dispute;
	}

	public void setDispute(String dispute) {
		this.dispute = dispute;
	}

	public String getAdvise() {
		return advise;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCash_1() {
		return cash_1;
	}

	public void setCash_1(String cash_1) {
		this.cash_1 = cash_1;
	}

	public String getCash_2() {
		return cash_2;
	}

	public void setCash_2(String cash_2) {
		this.cash_2 = cash_2;
	}

	public String getCash_3() {
		return cash_3;
	}

	public void setCash_3(String cash_3) {
		this.cash_3 = cash_3;
	}

	public String getInvite() {
		return invite;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}

/*
 * Holds the data for a cash withdrawal: a card, the current balance, the minimum and maximum
 * amounts, a tip text and a check code. It has no logic; getters and setters expose each field
 * directly.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

public class Withdrawals implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * card starts null, so callers must check it before use.
	 */
	private CashCard card = null;

	public CashCard getCard() {
		return card;
	}

	public void setCard(CashCard card) {
		this.card = card;
	}

	private double balance;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getCash_min() {
		return cash_min;
	}

	public void setCash_min(double cash_min) {
		this.cash_min = cash_min;
	}

	public String getCash_max() {
		return cash_max;
	}

	public void setCash_max(String cash_max) {
		this.cash_max = cash_max;
	}

	public String getTiptxt() {
		return tiptxt;
	}

	public void setTiptxt(String tiptxt) {
		this.tiptxt = tiptxt;
	}

	/**
	 * cash_min is a double but cash_max is a String, so comparing an amount against both needs a
	 * parse for the upper bound.
	 */
	private double cash_min;

	private String cash_max = "";

	private String tiptxt = "";

	private String check_code = "";

	public String getCheck_code() {
		return check_code;
	}

	public void setCheck_code(String check_code) {
		this.check_code = check_code;
	}

}

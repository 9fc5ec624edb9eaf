/*
 * Holds fourteen text fields, each starting as an empty string, exposed only through paired
 * getters and setters with no parsing, validation or logic of its own.
 */
package com.velvoza.dalu.model;

public class Introduction {

	/**
	 * Because every field starts as "", a freshly built or partly filled instance returns empty
	 * strings rather than null. A setter given null does store null, though, so this holds only
	 * until such a call.
	 */
	private String cus_name = "";
	private String cus_logo = "";
	private String cus_tel = "";
	private String cus_phone = "";
	private String cus_qq = "";
	private String cus_wechat = "";
	private String recommend_reason = "";
	private String recommend_discount = "";
	private String recommend_products = "";
	private String special_products = "";
	private String payment_instructions = "";
	private String formula = "";
	private String open_time = "";
	private String desc = "";

	/**
	 * cus_tel and cus_phone are separate fields, and setting one leaves the other unchanged.
	 */
	public String getCus_phone() {
		return cus_phone;
	}

	public void setCus_phone(String cus_phone) {
		this.cus_phone = cus_phone;
	}

	public String getCus_name() {
		return cus_name;
	}

	public void setCus_name(String cus_name) {
		this.cus_name = cus_name;
	}

	public String getCus_logo() {
		return cus_logo;
	}

	public void setCus_logo(String cus_logo) {
		this.cus_logo = cus_logo;
	}

	public String getCus_tel() {
		return cus_tel;
	}

	public void setCus_tel(String cus_tel) {
		this.cus_tel = cus_tel;
	}

	public String getCus_qq() {
		return cus_qq;
	}

	public void setCus_qq(String cus_qq) {
		this.cus_qq = cus_qq;
	}

	public String getCus_wechat() {
		return cus_wechat;
	}

	public void setCus_wechat(String cus_wechat) {
		this.cus_wechat = cus_wechat;
	}

	public String getRecommend_reason() {
		return recommend_reason;
	}

	public void setRecommend_reason(String recommend_reason) {
		this.recommend_reason = recommend_reason;
	}

	public String getRecommend_discount() {
		return recommend_discount;
	}

	public void setRecommend_discount(String recommend_discount) {
		this.recommend_discount = recommend_discount;
	}

	public String getRecommend_products() {
		return recommend_products;
	}

	public void setRecommend_products(String recommend_products) {
		this.recommend_products = recommend_products;
	}

	public String getSpecial_products() {
		return special_products;
	}

	public void setSpecial_products(String special_products) {
		this.special_products = special_products;
	}

	public String getPayment_instructions() {
		return payment_instructions;
	}

	public void setPayment_instructions(String payment_instructions) {
		this.payment_instructions = payment_instructions;
	}

	/**
	 * formula is held as plain text; nothing in this class evaluates or checks it.
	 */
	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}

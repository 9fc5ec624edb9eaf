/*
 * Serializable holder for a group of link strings and tip texts, with no parsing or logic of its
 * own. Every field starts as the empty string, so a fresh instance returns "" from each getter
 * rather than null.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

public class LinkWap implements Serializable {
	/**
	 * income_tax sits beside the URL fields and is stored like any other string; nothing here
	 * checks its format.
	 */
	private String income_tax = "";

	public String getIncome_tax() {
		return income_tax;
	}

	public void setIncome_tax(String income_tax) {
		this.income_tax = income_tax;
	}


	/**
	 * Fixing serialVersionUID at 1 keeps stored instances readable after changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 预定商家
	private String shop_url = "";

	/**
	 * lgvip_code_tip and lgvip_url are set and read independently; the class does not tie one to
	 * the other.
	 */
	private String lgvip_code_tip = "";

	public String getLgvip_code_tip() {
		return lgvip_code_tip;
	}

	public void setLgvip_code_tip(String lgvip_code_tip) {
		this.lgvip_code_tip = lgvip_code_tip;
	}

	public String getLgvip_url() {
		return lgvip_url;
	}

	public void setLgvip_url(String lgvip_url) {
		this.lgvip_url = lgvip_url;
	}

	public String getVip_swap_url() {
		return vip_swap_url;
	}

	public void setVip_swap_url(String vip_swap_url) {
		this.vip_swap_url = vip_swap_url;
	}

	public String getAccknowl_url() {
		return accknowl_url;
	}

	public void setAccknowl_url(String accknowl_url) {
		this.accknowl_url = accknowl_url;
	}

	private String lgvip_url = "";

	// 建议反馈
	private String feedback_url = "";

	// 名品店
	private String meshop_url = "";

	// 新手指引
	private String guide_url = "";

	// 邀请有礼
	private String invite_url = "";

	// 用户协议
	private String agreen_url = "";

	// 充值说明
	private String accknowl_url = "";

	// VIP 互换
	private String vip_swap_url = "";

	public String getShop_url() {
		return shop_url;
	}

	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}

	public String getFeedback_url() {
		return feedback_url;
	}

	public void setFeedback_url(String feedback_url) {
		this.feedback_url = feedback_url;
	}

	public String getMeshop_url() {
		return meshop_url;
	}

	public void setMeshop_url(String meshop_url) {
		this.meshop_url = meshop_url;
	}

	public String getGuide_url() {
		return guide_url;
	}

	public void setGuide_url(String guide_url) {
		this.guide_url = guide_url;
	}

	public String getInvite_url() {
		return invite_url;
	}

	public void setInvite_url(String invite_url) {
		this.invite_url = invite_url;
	}

	public String getAgreen_url() {
		return agreen_url;
	}

	public void setAgreen_url(String agreen_url) {
		this.agreen_url = agreen_url;
	}

}

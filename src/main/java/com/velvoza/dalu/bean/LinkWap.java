/*
 * Serializable set of page URLs and tip texts read by the welfare and shop screens. Most URL
 * fields start as empty strings, but invite_tip, ecert_url and ecert_tip start null, so reads of
 * those three need a null check. Every accessor only reads or writes its field.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

/**
 * link_wap: h5的url地址集合 shop_url: 店铺详情的h5的url地址 feedback_url:
 * 意见反馈的h5的url地址 meshop_url: 福利中的购买抽奖码界面的h5的url地址 guide_url:福利中的使用指南界面的h5的url地址
 *
 */
public class LinkWap implements Serializable {

	/**
	 * Fixed at 1 so that saved copies still deserialize after compatible field changes; an
	 * incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	/** 店铺详情的h5的url地址 */
	private String shop_url = "";

	/** 意见反馈的h5的url地址 */
	private String feedback_url = "";

	/** 福利中的购买抽奖码界面的h5的url地址 */
	private String meshop_url = "";

	/** 福利中的使用指南界面的h5的url地址 */
	private String guide_url = "";

	/** 福利中的如何邀请界面的h5的url地址 */
	private String invite_url = "";

	/** 福利中的同意协议界面的h5的url地址 */
	private String agreen_url = "";
	/** 福利中的如何邀请提示 */
	private String invite_tip;
	/** 福利中的知晓协议界面的h5的url地址 */
	private String accknowl_url = "";

	/** 福利中的大众点评电子代金券兑换链接 */
	private String ecert_url;

	/** 福利中的大众点评电子代金券提示 */
	private String ecert_tip;

	/** 福利中的vip转换规则h5的 */
	private String vip_swap_url = "";

	/** 福利中的领kvip */
	private String lgvip_url = "";
	/** 等待验证页的提示 */
	private String lgvip_code_tip = "";
	
	
	
	/**
	 * Starts empty, not null, so it can be displayed without a check even if the server never sent
	 * it.
	 */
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

	/**
	 * Starts null, unlike the URL fields around it, so test for null before use.
	 */
	public String getInvite_tip() {
		return invite_tip;
	}

	public void setInvite_tip(String invite_tip) {
		this.invite_tip = invite_tip;
	}

	/**
	 * Also null by default; an empty check alone would miss the unset case.
	 */
	public String getEcert_url() {
		return ecert_url;
	}

	public void setEcert_url(String ecert_url) {
		this.ecert_url = ecert_url;
	}

	/**
	 * Null by default, like ecert_url.
	 */
	public String getEcert_tip() {
		return ecert_tip;
	}

	public void setEcert_tip(String ecert_tip) {
		this.ecert_tip = ecert_tip;
	}
}

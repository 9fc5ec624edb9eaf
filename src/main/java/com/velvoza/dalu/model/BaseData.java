/*
 * Holds one set of promotion summary figures: settled merchants, member count and link, coupon
 * count and link, and reward total. Every field is a String that starts out empty, so a value that
 * was never set reads as "" rather than null, and counts or amounts must be parsed before any
 * arithmetic.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

/**
 * 全民推广基本数据
 */
public class BaseData implements Serializable 
{
	private String  mer_settled = "";//入驻商家
	
	public String getMer_settled() 
	{
		return mer_settled;
	}
	public void setMer_settled(String mer_settled) 
	{
		this.mer_settled = mer_settled;
	}

	/**
	 * Counts arrive as text, for example "12" rather than 12, so adding two counts means parsing
	 * both first.
	 */
	private String	user_cnt = "";//会员人数
	public String getUser_cnt() 
	{
		return user_cnt;
	}
	public void setUser_cnt(String user_cnt)
	{
		this.user_cnt = user_cnt;
	}
	
	private	String	user_url = "";//会员获取连接
	public String getUser_url() 
	{
		return user_url;
	}
	public void setUser_url(String user_url) 
	{
		this.user_url = user_url;
	}
	
	private String	coupon_cnt = "";//消费券人数
	public String getCoupon_cnt()
	{
		return coupon_cnt;
	}
	public void setCoupon_cnt(String coupon_cnt) 
	{
		this.coupon_cnt = coupon_cnt;
	}
	
	private	String  coupon_url = "";//消费券获取连接
	public String getCoupon_url() 
	{
		return coupon_url;
	}
	public void setCoupon_url(String coupon_url)
	{
		this.coupon_url = coupon_url;
	}
	
	private	String  income_total = "";//奖励金额
	public String getIncome_total() 
	{
		return income_total;
	}
	public void setIncome_total(String income_total) 
	{
		this.income_total = income_total;
	}
}

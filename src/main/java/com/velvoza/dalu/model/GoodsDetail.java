/*
 * Carries the full detail of one distribution product: ids, name, images, original and discounted
 * price, rebate, sales count and description. It also holds the merchant's name, score, logo,
 * verification statuses and main category, plus sharing text, link and join state. parseDetail
 * maps a JSON object onto it with fastjson by field name. On any exception it prints the trace and
 * returns a blank instance, so callers get an object either way. Unlike the other models here, it
 * does not implement Serializable.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

/***
 * 商品详情
 *
 */
public  class  GoodsDetail{
	private String goods_id = "";//商品id
	private String mer_id = "";//商家id
	private String goods_name = "";//分销名称
	private String banners = "";//分销商品图片
	/**
	 * Prices and rebate are strings, so any arithmetic must parse them first and handle the empty
	 * default.
	 */
	private String price = "";//原价
	private String price_disct = "";//折后价
	private String rebate_ratio = "";//收益
	private int sales_cnt;//已售数量
	private String desc = "";//描述
	private String mer_name = "";//商家名称
	/**
	 * Primitive numbers such as this score, the sales count and the statuses default to 0 when the
	 * JSON omits them.
	 */
	private float mer_score;//商家评分
	private String mer_logo = "";//商家logo
	/**
	 * Both status fields share the three-value scale in the comment, so a missing value reads as
	 * 0, unverified.
	 */
	private int auth_status;//商家认证状态 value="0：未认证 1：未通过 2：已通过"
	private int deposit_status;//商家保证金状态 value="0：未认证 1：未通过 2：已通过"
	private String  cate_name = "";//商家主营
	private String sell_content = "";//分销介绍
	private String share_url = "";//分享链接
	/**
	 * share_recom and share_text default to null, not to an empty string like the other strings,
	 * so check them before use.
	 */
	private String share_recom;//转发推荐
	/**
	 * 1 means already distributed and 0 means not; a missing value reads as 0.
	 */
	private int is_join;//是否已分销 0.否1.是
	private String memo = "";//备注
	private String thumburl = "";//分销商品缩略图
	private String share_text;//分享标题
	/**
	 * This nested object stays null when the JSON has no introduction.
	 */
	private Introduction introduction;
	
	
	
	public Introduction getIntroduction() {
		return introduction;
	}
	public void setIntroduction(Introduction introduction) {
		this.introduction = introduction;
	}
	public String getShare_text() {
		return share_text;
	}
	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}
	public String getThumburl() {
		return thumburl;
	}
	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getIs_join() {
		return is_join;
	}
	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}
	public String getShare_recom() {
		return share_recom;
	}
	public void setShare_recom(String share_recom) {
		this.share_recom = share_recom;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getSell_content() {
		return sell_content;
	}
	public void setSell_content(String sell_content) {
		this.sell_content = sell_content;
	}
	public String getMer_logo() {
		return mer_logo;
	}
	public void setMer_logo(String mer_logo) {
		this.mer_logo = mer_logo;
	}
	public float getMer_score() {
		return mer_score;
	}
	public void setMer_score(float mer_score) {
		this.mer_score = mer_score;
	}
	public int getSales_cnt() {
		return sales_cnt;
	}
	public void setSales_cnt(int sales_cnt) {
		this.sales_cnt = sales_cnt;
	}
	public String getBanners() {
		return banners;
	}
	public void setBanners(String banners) {
		this.banners = banners;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getMer_id() {
		return mer_id;
	}
	public void setMer_id(String mer_id) {
		this.mer_id = mer_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice_disct() {
		return price_disct;
	}
	public void setPrice_disct(String price_disct) {
		this.price_disct = price_disct;
	}
	public String getRebate_ratio() {
		return rebate_ratio;
	}
	public void setRebate_ratio(String rebate_ratio) {
		this.rebate_ratio = rebate_ratio;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getMer_name() {
		return mer_name;
	}
	public void setMer_name(String mer_name) {
		this.mer_name = mer_name;
	}
	
	public int getAuth_status() {
		return auth_status;
	}
	public void setAuth_status(int auth_status) {
		this.auth_status = auth_status;
	}
	public int getDeposit_status() {
		return deposit_status;
	}
	public void setDeposit_status(int deposit_status) {
		this.deposit_status = deposit_status;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	
	/**
	 * The starting instance is discarded on success. A failed parse returns the one built in the
	 * catch, with empty strings, null share text and zero numbers.
	 */
	public static GoodsDetail parseDetail(String info) throws NetRequestException
	{
		GoodsDetail detail = new GoodsDetail();
		
		try
		{
			detail = JSON.parseObject(info, GoodsDetail.class);
		}catch(Exception e)
		{
			detail = new GoodsDetail();
            e.printStackTrace();  
		}

		return detail;
	}
}

/*
 * Groups cached payloads under an int id: home banner, two home specials, home liked shops, search
 * key, supplies, categories, districts, all cities, hot search keys and top categories. Each
 * payload is a plain String defaulting to empty. Callers store raw text here and must re-parse it
 * on read, and an unset payload reads as "" rather than null.
 */
package com.velvoza.dalu.model;

/**
 * 缓存数据
 */
public class CacheBaseData {
	/**
	 * Stays 0 until set, since an int field has no empty-string default.
	 */
	private int id;//id
	//1 首页常用连接
	private String homebanner = "";
	
	// 2首页专题1
	private String homespecial1 = "";
	
	//3 首页专题2
	private String homespecial2 = "";
	
	//4首页热搜美食
	private String homelikebuss = "";
	
	//5搜素key
	private String searchkey = "";
	/**
	 * These payloads carry no numbered label, unlike the five above, but they follow the same
	 * empty-string default.
	 */
	private String supplies = "";
	private String categories = "";
	private String bizareas = "";
	
	/**
	 * The whole city data is one String, so it is held as text until a caller parses it.
	 */
	private String allcity = "";
	
	private String hotsearchkeys = "";
	private String categorytop = "";
    
	public String getCategorytop() {
		return categorytop;
	}
	public void setCategorytop(String categorytop) {
		this.categorytop = categorytop;
	}
	public String getAllcity() {
		return allcity;
	}
	public void setAllcity(String allcity) {
		this.allcity = allcity;
	}
	public String getHotsearchkeys() {
		return hotsearchkeys;
	}
	public void setHotsearchkeys(String hotsearchkeys) {
		this.hotsearchkeys = hotsearchkeys;
	}
	public String getSupplies() {
		return supplies;
	}
	public void setSupplies(String supplies) {
		this.supplies = supplies;
	}
	public String getCategories() {
		return categories;
	}
	public void setCategories(String categories) {
		this.categories = categories;
	}
	public String getBizareas() {
		return bizareas;
	}
	public void setBizareas(String bizareas) {
		this.bizareas = bizareas;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getHomebanner() {
		return homebanner;
	}
	public void setHomebanner(String homebanner) {
		this.homebanner = homebanner;
	}
	public String getHomespecial1() {
		return homespecial1;
	}
	public void setHomespecial1(String homespecial1) {
		this.homespecial1 = homespecial1;
	}
	public String getHomespecial2() {
		return homespecial2;
	}
	public void setHomespecial2(String homespecial2) {
		this.homespecial2 = homespecial2;
	}
	public String getHomelikebuss() {
		return homelikebuss;
	}
	public void setHomelikebuss(String homelikebuss) {
		this.homelikebuss = homelikebuss;
	}
	public String getSearchkey() {
		return searchkey;
	}
	public void setSearchkey(String searchkey) {
		this.searchkey = searchkey;
	}
}

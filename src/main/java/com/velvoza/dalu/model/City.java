/*
 * Models a city or area, built either by its constructors or by fastjson. The constructors fill
 * different field groups: the two- and three-argument ones set the plain area fields, the
 * six-argument one adds level and parent data, and the four-argument one sets only the trade-area
 * id and name. mcity reads a single object under "city", while parseJSONArrray and
 * parsehotJSONArrray read arrays under "cities" and "hot". Fields have no defaults, so unset
 * values are null.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.util.ArrayList;

/**
 * 城市model 
 */
public class City 
{
	/**
	 * These three fields are public as well as exposed through getters, so code may read or write
	 * them directly, bypassing the setters.
	 */
	public String  area_id;
	public   String  area_name;
	public String  pinyin; 
	private String area_trade_id;
	private String area_trade_name ;
	private String parent_id;
	private String level;
	private String parent_area_name ;
	/**
	 * Nested list of child cities; it is null unless set, unlike the empty-list defaults in the
	 * other models.
	 */
	private ArrayList<City> cities;
	private String key;
	
	
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}



	public ArrayList<City> getCities() {
		return cities;
	}



	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}



	public String getArea_trade_id() {
		return area_trade_id;
	}



	public void setArea_trade_id(String area_trade_id) {
		this.area_trade_id = area_trade_id;
	}



	public String getArea_trade_name() {
		return area_trade_name;
	}



	public void setArea_trade_name(String area_trade_name) {
		this.area_trade_name = area_trade_name;
	}



	public String getParent_area_name() {
		return parent_area_name;
	}



	public void setParent_area_name(String parent_area_name) {
		this.parent_area_name = parent_area_name;
	}



	public String getLevel() {
		return level;
	}



	public void setLevel(String level) {
		this.level = level;
	}



	public City(String city_code, String city_name, String pinyin) 
	{ 
		this.area_id = city_code;
		this.area_name = city_name;
		this.pinyin = pinyin; 
	}
	
	// 商圈城市：第四个参数不使用
	public City(String trade_id, String trade_name, String pinyin, String extra) 
	{ 
		// Only the trade fields are set, so getArea_id and getArea_name return null for a city
		// built this way.
		this.area_trade_id = trade_id;
		this.area_trade_name = trade_name;
		this.pinyin = pinyin; 
	}
	
	/**
	 * The only constructor that sets level, parent name and parent id; the other constructors
	 * leave those three null.
	 */
	public City(String city_code, String city_name, String pinyin,String level,String parent_area_name,String parent_id) 
	{ 
		this.area_id = city_code;
		this.area_name = city_name;
		this.pinyin = pinyin; 
		this.level = level;
		this.parent_area_name = parent_area_name;
		this.parent_id = parent_id;
	}
	
	public City(String city_name, String pinyin) 
	{ 
		this.area_name = city_name;
		this.pinyin = pinyin;
	}
	
	/**
	 * Gives fastjson a no-argument way to create instances before filling them through the
	 * setters.
	 */
	public City() 
	{
		
	}
	public String getArea_name() 
	{
		return area_name; 
	}
	public void setArea_name(String area_name)
	{
		this.area_name = area_name;
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	
	
	public String getParent_id() {
		return parent_id;
	}



	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}



	public String getPinyin() {
		return pinyin;
	}



	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}



	public static City mcity(String info) throws NetRequestException 
	{
		// A failed parse is printed and replaced by a fresh City with every field null, so callers
		// get no exception from here.
		City city = new City(); 
		try { 
			JSONObject jsonObject = JSONObject.parseObject(info); 
			String jsoncity = jsonObject.getString("city"); 
			city = JSON.parseObject(jsoncity,City.class); 
		}
		catch (Exception e) 
		{
			city = new City(); 
			e.printStackTrace(); 
		}
		return city;
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<City> parseJSONArrray(String info)
			throws NetRequestException, JSONException 
	{
		// If anything below throws, this empty list is returned instead of the parsed cities.
		ArrayList<City> cities = new ArrayList<City>();
		try {
			JSONObject jsonObject = JSONObject.parseObject(info);
			String listjsonarry = jsonObject.getString("cities");
			cities = (ArrayList<City>) JSON.parseArray(listjsonarry,
					City.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cities;
	}
	@SuppressWarnings("unchecked")
	public static ArrayList<City> parsehotJSONArrray(String info)
			throws NetRequestException, JSONException 
	{
		// Same as parseJSONArrray, except it reads the "hot" key; a failure leaves this empty list
		// as the result.
		ArrayList<City> cities = new ArrayList<City>();
		try {
			JSONObject jsonObject = JSONObject.parseObject(info);
			String listjsonarry = jsonObject.getString("hot");
			cities = (ArrayList<City>) JSON.parseArray(listjsonarry,
					City.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cities;
	}

}

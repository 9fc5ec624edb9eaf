/*
 * One business area record. Every field is a String, flags included, and each accessor just reads
 * or writes its field.
 */
package com.velvoza.dalu.bean;

public class Bizarea {
	
	private String bizarea_id;
	
	private String bizarea_name;
	
	private String image;
	
	/**
	 * Held as text, not a boolean, so tests on it must compare strings.
	 */
	private String is_top;
	
	/**
	 * Ids here are strings, so comparisons must use equals rather than ==; for example, two
	 * separately built "12" values are not ==.
	 */
	private String area_id;
	/** 0 是否附近*/
	private String distancce;


	public String getBizarea_id() {
		return bizarea_id;
	}

	public void setBizarea_id(String bizarea_id) {
		this.bizarea_id = bizarea_id;
	}

	public String getBizarea_name() {
		return bizarea_name;
	}

	public void setBizarea_name(String bizarea_name) {
		this.bizarea_name = bizarea_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getDistancce() {
		return distancce;
	}

	public void setDistancce(String distancce) {
		this.distancce = distancce;
	}
}

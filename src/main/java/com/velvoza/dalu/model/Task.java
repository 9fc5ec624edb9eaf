/*
 * Describes one task record, with identity, text, status, timing and count fields plus a nested
 * Coupon, and builds such records from JSON text with fastjson. parseJSONArrray reads the "tasks"
 * array of an object into a list, and parseJSON1 binds a single object. Both catch every exception
 * and print it, so malformed input gives a list or a default Task instead of an error.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.base.BaseBeanW;
import com.velvoza.dalu.exception.NetRequestException;

import java.util.ArrayList;

public class Task extends BaseBeanW<Task> {
	/**
	 * Starts at -1 rather than 0, so a value never set from JSON can be told apart from a 0 the
	 * server sends.
	 */
	private int onLine = -1;
	private boolean isOffLine;
	private int task_id;
	private int adver_id;
	/**
	 * String fields start as "" so a missing key reads as an empty string, while the int and long
	 * fields read as 0.
	 */
	private String task_title = "";
	private String task_img = "";
	private String share_thumb = "";
	private String task_url = "";
	private String task_area = "";
	private int task_area_type;
	private String task_recom = "";
	private int status;
	private int audit_status;
	private int task_type;
	private int media_type;
	private String read_max_cnt = "";
	private String read_cnt = "";
	private long start_time;
	private long end_time;
	private long finish_time;
	/**
	 * The field name is capitalised, but its getter and setter use the lower-case submit_time. The
	 * setter can assign without this. because the parameter name differs only in case.
	 */
	private long Submit_time;
	private long ist_time;
	private String share_url = "";
	private int is_own;
	private int pro_cnt = 0;
	/**
	 * Bound from a nested JSON object when one is present and null otherwise, so callers of
	 * getCoupon must handle null.
	 */
	private Coupon coupon;

	private int user_level = 0;

	public int getUser_level() {
		return user_level;
	}

	public void setUser_level(int user_level) {
		this.user_level = user_level;
	}

	public int getPro_cnt() {
		return pro_cnt;
	}

	public void setPro_cnt(int pro_cnt) {
		this.pro_cnt = pro_cnt;
	}

	public int getOnLine() {
		return onLine;
	}

	public void setOnLine(int onLine) {
		this.onLine = onLine;
	}

	public boolean isOffLine() {
		return isOffLine;
	}

	public void setOffLine(boolean isOffLine) {
		this.isOffLine = isOffLine;
	}

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public int getAdver_id() {
		return adver_id;
	}

	public void setAdver_id(int adver_id) {
		this.adver_id = adver_id;
	}

	public String getTask_title() {
		return task_title;
	}

	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}

	public String getTask_img() {
		return task_img;
	}

	public void setTask_img(String task_img) {
		this.task_img = task_img;
	}

	public String getShare_thumb() {
		return share_thumb;
	}

	public void setShare_thumb(String share_thumb) {
		this.share_thumb = share_thumb;
	}

	public String getTask_url() {
		return task_url;
	}

	public void setTask_url(String task_url) {
		this.task_url = task_url;
	}

	public String getTask_area() {
		return task_area;
	}

	public void setTask_area(String task_area) {
		this.task_area = task_area;
	}

	public int getTask_area_type() {
		return task_area_type;
	}

	public void setTask_area_type(int task_area_type) {
		this.task_area_type = task_area_type;
	}

	public String getTask_recom() {
		return task_recom;
	}

	public void setTask_recom(String task_recom) {
		this.task_recom = task_recom;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAudit_status() {
		return audit_status;
	}

	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	public int getMedia_type() {
		return media_type;
	}

	public void setMedia_type(int media_type) {
		this.media_type = media_type;
	}

	public String getRead_max_cnt() {
		return read_max_cnt;
	}

	public void setRead_max_cnt(String read_max_cnt) {
		this.read_max_cnt = read_max_cnt;
	}

	public String getRead_cnt() {
		return read_cnt;
	}

	public void setRead_cnt(String read_cnt) {
		this.read_cnt = read_cnt;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public long getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(long finish_time) {
		this.finish_time = finish_time;
	}

	public long getSubmit_time() {
		return Submit_time;
	}

	public void setSubmit_time(long submit_time) {
		Submit_time = submit_time;
	}

	public long getIst_time() {
		return ist_time;
	}

	public void setIst_time(long ist_time) {
		this.ist_time = ist_time;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getIs_own() {
		return is_own;
	}

	public void setIs_own(int is_own) {
		this.is_own = is_own;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	
	/**
	 * Example: {"tasks":[{"task_id":7}]} yields one Task with task_id 7. If the outer text is not
	 * a JSON object, the exception is printed and the initial empty list is returned. If "tasks"
	 * is missing, the caller gets whatever parseArray returns for null text, with no empty-list
	 * fallback.
	 */
	public static ArrayList<Task> parseJSONArrray(String info)
			throws NetRequestException, JSONException {

		ArrayList<Task> list = new ArrayList<Task>();
		try {
			JSONObject getJSON = JSONObject.parseObject(info);
			String jsonArray = getJSON.getString("tasks");
			// The cast relies on fastjson returning an ArrayList; a ClassCastException is caught
			// below like any parse failure.
			list = (ArrayList<Task>) JSON.parseArray(jsonArray, Task.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	@Override
	public org.json.JSONObject toJSON() {
		return null;
	}

	@Override
	public Task parseJSON(String info) throws NetRequestException {
		return null;
	}

	/**
	 * Static, so it can be called without an instance. A failure inside parseObject replaces the
	 * bean with a new Task holding its declared defaults (onLine -1, strings ""), so a failure
	 * reads as an empty task rather than an exception.
	 */
	public static Task parseJSON1(String info) throws NetRequestException {

		Task bean = new Task();
		try {
			bean = JSON.parseObject(info, Task.class);
		} catch (Exception e) {
			bean = new Task();
			e.printStackTrace();
		}
		return bean;
	}
}

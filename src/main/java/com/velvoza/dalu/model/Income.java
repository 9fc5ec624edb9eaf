/*
 * Holds one record of income, cash, level and count figures, and turns server JSON text into lists
 * of these records with fastjson. The four static parsers share one pattern: parse the text, pick
 * an array (under "users", "level_config" or "list", or the text itself), bind each element to an
 * Income by matching keys to setter names, and return the result. An exception inside any parser
 * is printed and replaced by an empty list, so callers see no parse errors. Only keys present in
 * the JSON overwrite the field defaults below.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

public class Income extends BaseBean implements Serializable{


	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string, so a record whose JSON lacks this key yields "" instead of null.
	 * headimgurl and total_in follow the same rule, while date, read_cnt, cal and msg_cnt stay
	 * null when absent.
	 */
	private String nick_name = "";
	private String headimgurl = "";
	private String date;
	private String read_cnt;
	private int level;
	private double level_cal;

	private double income;
	private double cash; //现金
	private double cash_total;
	private int cash_cnt;
	private double cash_sell_in;
	private double cash_share_in;
	private double mouth_income;
	/**
	 * The explicit 0.0 equals Java's default for double, so like every other numeric field here it
	 * reads as zero when its key is missing.
	 */
	private double cash_left = 0.0;
	private String cal;

	private long log_time;

	private int total_cnt;
	private String total_in = "";

	private String msg_cnt;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}


	public double getMouth_income() {
		return mouth_income;
	}

	public void setMouth_income(double mouth_income) {
		this.mouth_income = mouth_income;
	}

	public long getLog_time() {
		return log_time;
	}

	public void setLog_time(long log_time) {
		this.log_time = log_time;
	}



	public String getRead_cnt() {
		return read_cnt;
	}

	public void setRead_cnt(String read_cnt) {
		this.read_cnt = read_cnt;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}


	public double getCash_sell_in() {
		return cash_sell_in;
	}

	public void setCash_sell_in(double cash_sell_in) {
		this.cash_sell_in = cash_sell_in;
	}

	public double getCash_share_in() {
		return cash_share_in;
	}

	public void setCash_share_in(double cash_share_in) {
		this.cash_share_in = cash_share_in;
	}

	public String getCal() {
		return cal;
	}

	public void setCal(String cal) {
		this.cal = cal;
	}

	public double getCash_left() {
		return cash_left;
	}

	public void setCash_left(double cash_left) {
		this.cash_left = cash_left;
	}

	public double getCash() {
		return cash;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public int getCash_cnt() {
		return cash_cnt;
	}

	public void setCash_cnt(int cash_cnt) {
		this.cash_cnt = cash_cnt;
	}

	public double getCash_total() {
		return cash_total;
	}

	public void setCash_total(double cash_total) {
		this.cash_total = cash_total;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getLevel_cal() {
		return level_cal;
	}

	public void setLevel_cal(double level_cal) {
		this.level_cal = level_cal;
	}

	private int task_cnt;
	private int today_cnt;

	public int getTask_cnt() {
		return task_cnt;
	}

	public void setTask_cnt(int task_cnt) {
		this.task_cnt = task_cnt;
	}

	public int getToday_cnt() {
		return today_cnt;
	}

	public void setToday_cnt(int today_cnt) {
		this.today_cnt = today_cnt;
	}

	public int getTotal_cnt() {
		return total_cnt;
	}

	public void setTotal_cnt(int total_cnt) {
		this.total_cnt = total_cnt;
	}

	public String getMsg_cnt() {
		return msg_cnt;
	}

	public void setMsg_cnt(String msg_cnt) {
		this.msg_cnt = msg_cnt;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getTotal_in() {
		return total_in;
	}

	public void setTotal_in(String total_in) {
		this.total_in = total_in;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	/**
	 * Reads the "users" array of a JSON object. Example: {"users":[{"income":1.5}]} gives one
	 * record with income 1.5. With {"other":1} there is no array to bind, and either the null
	 * check below or the catch turns that into an empty list. Text that is not a JSON object
	 * throws inside the try and also ends as an empty list.
	 */
	public static ArrayList<Income> parseJSONArrray(String info) throws NetRequestException,
	JSONException {

		ArrayList<Income> list = new ArrayList<Income>();
		try {
			JSONObject getJSON = JSONObject.parseObject(info);
			String jsonArray = getJSON.getString("users");
			// The cast relies on fastjson handing back an ArrayList; a ClassCastException would
			// fall into the catch below and produce an empty list like any other failure.
			list = (ArrayList<Income>) JSON.parseArray(jsonArray, Income.class);
			if (list == null) list = new ArrayList<Income>();
		} catch (Exception e) {
			list = new ArrayList<Income>();
			e.printStackTrace();
		}
		return list;

	}


	/**
	 * Same steps as parseJSONArrray, but for the "level_config" array, so level entries and user
	 * entries share this one bean type.
	 */
	public static ArrayList<Income> parseJSONArrray1(String info) throws NetRequestException,
			JSONException {

		ArrayList<Income> list = new ArrayList<Income>();
		try {
			JSONObject getJSON = JSONObject.parseObject(info);
			String jsonArray = getJSON.getString("level_config");
			list = (ArrayList<Income>) JSON.parseArray(jsonArray, Income.class);
			if (list == null) list = new ArrayList<Income>();
		} catch (Exception e) {
			list = new ArrayList<Income>();
			e.printStackTrace();
		}
		return list;

	}
	/**
	 * Reads the "list" array. Unlike the two methods above, there is no null check after binding,
	 * so whatever parseArray returns for a missing or null key reaches the caller unchanged.
	 */
	public static ArrayList<Income> parseJSONArrray02(String info) throws NetRequestException,
			JSONException {

		ArrayList<Income> list = new ArrayList<Income>();
		try {
			JSONObject getJSON = JSONObject.parseObject(info);
			String jsonArray = getJSON.getString("list");
			list = (ArrayList<Income>) JSON.parseArray(jsonArray, Income.class);
		} catch (Exception e) {
			list = new ArrayList<Income>();
			e.printStackTrace();
		}
		return list;

	}
	/**
	 * Treats the whole text as a bare JSON array rather than an object, for example [{"level":2}].
	 * Here too the parse result is returned without a null check.
	 */
	public static ArrayList<Income> parseJSONArrray03(String info) throws NetRequestException,
			JSONException {

		ArrayList<Income> list = new ArrayList<Income>();
		try {
			list = (ArrayList<Income>) JSON.parseArray(info, Income.class);
		} catch (Exception e) {
			list = new ArrayList<Income>();
			e.printStackTrace();
		}
		return list;

	}

}

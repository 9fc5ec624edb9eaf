/*
 * Models one earnings log row, with most values kept as the server's strings and the two
 * timestamps as nullable Long. parseJSONArrray builds a list of rows from the "cash_logs" key of a
 * response object using fastjson.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**返利记录
 */
public class Cash_logs extends BaseBean implements Serializable 
{
	private String read_cnt = "";//动态查看有效次数
	private String user_level = "";//收益等级
	private String level_cal = "";//等级折算率
	private String cash = "";//收益数量
	private String cash_type = "";//收益类目
	/**
	 * A boxed Long stays null when the JSON omits the field, unlike the empty-string defaults of
	 * the text fields.
	 */
	private Long log_time;//流水时间
	private String is_success = "";//状态
	private Long suc_time;//成功时间

	public String getRead_cnt() {
		return read_cnt;
	}
	public void setRead_cnt(String read_cnt) {
		this.read_cnt = read_cnt;
	}
	public String getUser_level() {
		return user_level;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	public String getLevel_cal() {
		return level_cal;
	}
	public void setLevel_cal(String level_cal) {
		this.level_cal = level_cal;
	}
	public String getCash() {
		return cash;
	}
	public void setCash(String cash) {
		this.cash = cash;
	}
	public String getCash_type() {
		return cash_type;
	}
	public void setCash_type(String cash_type) {
		this.cash_type = cash_type;
	}

	public Long getLog_time() {
		return log_time;
	}
	public void setLog_time(Long log_time) {
		this.log_time = log_time;
	}
	public String getIs_success() {
		return is_success;
	}
	public void setIs_success(String is_success) {
		this.is_success = is_success;
	}
	public Long getSuc_time() {
		return suc_time;
	}
	public void setSuc_time(Long suc_time) {
		this.suc_time = suc_time;
	}
	/**
	 * 解析json数组
	 * @param result
	 * @return
	 */
	public static ArrayList<Cash_logs> parseJSONArrray(String result) throws NetRequestException, JSONException
	{
		ArrayList<Cash_logs> list = new ArrayList<Cash_logs>();
		
		try
		{
			JSONObject jo = JSONObject.parseObject(result);
			String array = jo.getString("cash_logs");
			list = (ArrayList<Cash_logs>)JSON.parseArray(array, Cash_logs.class);
		}catch(Exception e)
		{	
			e.printStackTrace();
		}

		return list;
	}
}

/*
 * Describes a reservation at a merchant: arrival time and meal slot, party size, contact, note,
 * reply, goods and status. It turns server JSON into lists of these with fastjson. parseJSONArrray
 * reads the wrapper's "list" array straight into Bespeak objects. parseJSONArrray2 reads the same
 * key as Message records, keeps type "22" ones and parses each message's msg_params as a Bespeak,
 * copying in the message's time, id and read flag. Unlike the sibling parsers, both turn any
 * exception into a NetRequestException carrying ErrorW code "10000", so callers must handle it.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.base.ErrorW;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**预订
 */
public class Bespeak implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String bespeak_id = "";
	private long timer = 0;//到店时间 毫秒
	private int timer_type;//到店时间类型 1.早餐 2.午餐 3.下午茶 4.晚餐
	private int numbers;//到店人数
	private String contacts = "";//联系人
	private String remark = "";//留言
	private String reply = "";//回复
	/**
	 * In parseJSONArrray2 this is replaced by the message's ist_time, overriding any value from
	 * msg_params.
	 */
	private long created_time = 0;//创建时间
	private Bussiness mer = null;//商家信息
	private List<MGoods> goods = null;//商品列表
	private int status = 0;//商家预订状态
	/**
	 * msg_id and is_read are filled from the wrapping Message in parseJSONArrray2; in
	 * parseJSONArrray they keep whatever the list items carry, or 0.
	 */
	private int msg_id = 0;
	private int is_read = 0;
	
	public int getIs_read() {
		return is_read;
	}
	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
	public int getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getBespeak_id() {
		return bespeak_id;
	}
	public void setBespeak_id(String bespeak_id) {
		this.bespeak_id = bespeak_id;
	}
	public long getTimer() {
		return timer;
	}
	public void setTimer(long timer) {
		this.timer = timer;
	}
	public int getTimer_type() {
		return timer_type;
	}
	public void setTimer_type(int timer_type) {
		this.timer_type = timer_type;
	}
	public int getNumbers() {
		return numbers;
	}
	public void setNumbers(int numbers) {
		this.numbers = numbers;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public long getCreated_time() {
		return created_time;
	}
	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}
	public Bussiness getMer() {
		return mer;
	}
	public void setMer(Bussiness mer) {
		this.mer = mer;
	}
	public List<MGoods> getGoods() {
		return goods;
	}
	public void setGoods(List<MGoods> goods) {
		this.goods = goods;
	}
	
	/**
	 * 解析json数组
	 * @param info
	 * @return
	 * @throws NetRequestException
	 * @throws JSONException
	 */
	public static ArrayList<Bespeak> parseJSONArrray(String info) throws NetRequestException, JSONException
	{
		ArrayList<Bespeak> list = new ArrayList<Bespeak>();
	
		try
		{
			JSONObject jo = JSONObject.parseObject(info);
			String array = jo.getString("list");
			// Any parse exception discards the whole list and is rethrown as NetRequestException.
			list = (ArrayList<Bespeak>)JSON.parseArray(array, Bespeak.class);	
		}catch(Exception e)
		{
            throw new NetRequestException(e, new ErrorW("10000", "返回数据出错，请重试"));
		}

		return list;
	}
	
	/**
	 * 解析json数组2
	 * @param info
	 * @return
	 * @throws NetRequestException
	 * @throws JSONException
	 */
	public static ArrayList<Bespeak> parseJSONArrray2(String info) throws NetRequestException, JSONException
	{
		ArrayList<Bespeak> list = new ArrayList<Bespeak>();
		ArrayList<Message> mesArray = new ArrayList<Message>();
		
		try
		{
			JSONObject jo = JSONObject.parseObject(info);
			String array = jo.getString("list");
			mesArray = (ArrayList<Message>)JSON.parseArray(array, Message.class);
			
			if(mesArray.size() > 0)
			{
				for (int i = 0; i < mesArray.size(); i++) 
				{
			    	String msg_params =  mesArray.get(i).getMsg_params();
			    	String app_msg_type =  mesArray.get(i).getApp_msg_type();
			    	long ist_time =  mesArray.get(i).getIst_time();
			    	// Parsed before the type check, so a non-integer msg_id on any message, even
			    	// one not of type 22, fails the whole call with NetRequestException.
			    	int msg_id =  Integer.parseInt(mesArray.get(i).getMsg_id());
			    	int is_read =  mesArray.get(i).getIs_read();
			    	
			    	if(app_msg_type.equals("22"))
			    	{
			    		// Empty payloads are skipped; e.g. three type-22 messages with one empty
			    		// payload yield two reservations.
			    		if(!msg_params.equals(""))
			    		{
			    			Bespeak bespeak = JSON.parseObject(msg_params, Bespeak.class);
			    			bespeak.setCreated_time(ist_time);
			    			bespeak.setMsg_id(msg_id);
			    			bespeak.setIs_read(is_read);
			    			
			    			list.add(bespeak);
			    		}
			    	}
				}
				return list;
			}
		}catch(Exception e)
		{
            throw new NetRequestException(e, new ErrorW("10000", "返回数据出错，请重试"));
		}

		return list;
	}
}

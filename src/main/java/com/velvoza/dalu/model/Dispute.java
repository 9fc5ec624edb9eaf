/*
 * Holds one sales dispute with a merchant: distributed amount, receipt image, description,
 * creation time, verification details and status. It builds lists of these from server JSON with
 * fastjson. parseJSONArrray maps the wrapper's "list" array directly. parseJSONArrray2 reads the
 * same key as Message records, keeps type "21" ones and parses each msg_params payload as a
 * Dispute, adding the message's id and read flag. Both print exceptions and return the list as
 * built so far instead of throwing.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**争议
 */
public class Dispute implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String dispute_id = "";//争议id
	private double sell_sales = 0.0;//分销金额
	private String images = "";//小票缩略图
	private String desc = "";//描述
	/**
	 * parseJSONArrray2 does not overwrite this from the message's time, unlike ActionItem and
	 * Bespeak, so it keeps whatever msg_params carries.
	 */
	private long ist_time = 0;//创建时间
	private Bussiness mer = null;//商家信息
	private Verification sell = null;//验证信息
	private int status = 0;//状态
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
	public String getDispute_id() {
		return dispute_id;
	}
	public void setDispute_id(String dispute_id) {
		this.dispute_id = dispute_id;
	}
	public double getSell_sales() {
		return sell_sales;
	}
	public void setSell_sales(double sell_sales) {
		this.sell_sales = sell_sales;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public long getIst_time() {
		return ist_time;
	}
	public void setIst_time(long ist_time) {
		this.ist_time = ist_time;
	}
	public Bussiness getMer() {
		return mer;
	}
	public void setMer(Bussiness mer) {
		this.mer = mer;
	}
	public Verification getSell() {
		return sell;
	}
	public void setSell(Verification sell) {
		this.sell = sell;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * 解析json数组
	 * @param info
	 * @return
	 * @throws NetRequestException
	 * @throws JSONException
	 */
	public static ArrayList<Dispute> parseJSONArrray(String info) throws NetRequestException, JSONException
	{
		ArrayList<Dispute> list = new ArrayList<Dispute>();
	
		try
		{
			JSONObject jo = JSONObject.parseObject(info);
			String array = jo.getString("list");
			// On an exception, the empty list created above is returned and no error reaches the
			// caller.
			list = (ArrayList<Dispute>)JSON.parseArray(array, Dispute.class);	
		}catch(Exception e)
		{
            e.printStackTrace();  
		}

		return list;
	}
	
	/**
	 * 解析json数组
	 * @param info
	 * @return
	 * @throws NetRequestException
	 * @throws JSONException
	 */
	public static ArrayList<Dispute> parseJSONArrray2(String info) throws NetRequestException, JSONException
	{
		ArrayList<Dispute> list = new ArrayList<Dispute>();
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
			    	// Parsed for every message before the type filter, so a non-integer id on any
			    	// message ends the loop; disputes already added are still returned.
			    	int msg_id =  Integer.parseInt(mesArray.get(i).getMsg_id());
			    	int is_read =  mesArray.get(i).getIs_read();
			    	
			    	if(app_msg_type.equals("21"))
			    	{
			    		// Empty payloads are skipped; e.g. messages of types "21","22","21" where
			    		// one type-21 payload is empty give a single dispute.
			    		if(!msg_params.equals(""))
			    		{
			    			Dispute dispute =JSON.parseObject(msg_params, Dispute.class);
			    			dispute.setMsg_id(msg_id);
			    			dispute.setIs_read(is_read);
			    			list.add(dispute);
			    		}
			    	}
				}
				return list;
			}
		}catch(Exception e)
		{
            e.printStackTrace();  
		}

		return list;
	}
}

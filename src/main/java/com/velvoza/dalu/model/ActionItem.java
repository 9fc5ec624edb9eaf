/*
 * Holds one recommendation message, made of a count and a list of ActionMsg entries, and builds it
 * from JSON with fastjson. parseJSONArrray2 reads a wrapper object's "list" array as Message
 * records and keeps only those of type "20". It parses each one's msg_params text as an ActionItem
 * and stamps it with the message's time, id and read flag. parseJSON1 maps a single object
 * directly; both print exceptions instead of throwing.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**推荐消息
 */
public class ActionItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int count = 0;//推荐数量
	private List<ActionMsg> items = null;//商家信息列表
	/**
	 * Set from the wrapping Message's ist_time after parsing, which replaces any value that
	 * msg_params carried.
	 */
	private long created_time = 0;//创建时间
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
	public long getCreated_time() {
		return created_time;
	}
	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<ActionMsg> getItems() {
		return items;
	}
	public void setItems(List<ActionMsg> items) {
		this.items = items;
	}
	
	/**
	 * Items come back in message order; e.g. types "20","22","20" with non-empty params give two
	 * items. msg_id is parsed as an integer only for kept messages. An exception, such as a
	 * non-numeric msg_id, stops the loop and the items gathered so far are returned.
	 */
	public static ArrayList<ActionItem> parseJSONArrray2(String info) throws NetRequestException, JSONException
	{
		ArrayList<ActionItem> list = new ArrayList<ActionItem>();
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
			    	int is_read =  mesArray.get(i).getIs_read();
			    	
			    	if("20".equals(app_msg_type))
			    	{
			    		if(msg_params != null && !msg_params.equals(""))
			    		{
			    			int msg_id =  Integer.parseInt(mesArray.get(i).getMsg_id());
			    			ActionItem actionItem = JSON.parseObject(msg_params, ActionItem.class);
			    			actionItem.setCreated_time(ist_time);
			    			actionItem.setMsg_id(msg_id);
			    			actionItem.setIs_read(is_read);
			    			
							list.add(actionItem);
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
	
	/**解析新晋商家
	 * @return
	 */
	public static ActionItem parseJSON1(String info) throws NetRequestException
	{
		ActionItem actionItem = new ActionItem();
		
		try
		{
			// If this throws, a fresh default instance with count 0 and no items is returned
			// instead.
			actionItem = JSON.parseObject(info, ActionItem.class);
		}catch(Exception e)
		{
			actionItem = new ActionItem();
            e.printStackTrace();  
		}

		return actionItem;
	}
}

/*
 * Models one entry of a dispute conversation: id, sender side, time, a status string, a content
 * object and an avatar. parseJSONArrray turns the "list" array of a response into these entries
 * with fastjson. It prints any exception and returns an empty list in that case.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**争议详情
 */
public class DisputeDetails implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String msg_id  = "";//消息id
	/**
	 * Kept as text, so compare it against "1" and "2", not against ints.
	 */
	private String msg_type  = "";//消息类型 1:买家 2:卖家
	private long created_time = 0;//创建时间
	private String sponsor = "";//订单状态
	private MContent contents = null;//内容
	/**
	 * Defaults to null, unlike the other strings, so check it before use when the JSON omits it.
	 */
	private String profiles = null;//头像
	
	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public String getProfiles() {
		return profiles;
	}

	public void setProfiles(String profiles) {
		this.profiles = profiles;
	}

	public MContent getContents() {
		return contents;
	}

	public void setContents(MContent contents) {
		this.contents = contents;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	
	/**
	 * 解析json数组
	 * @param info
	 * @return
	 * @throws NetRequestException
	 * @throws JSONException
	 */
	public static ArrayList<DisputeDetails> parseJSONArrray(String info) throws NetRequestException, JSONException
	{
		ArrayList<DisputeDetails> list = new ArrayList<DisputeDetails>();
	
		try
		{
			JSONObject jo = JSONObject.parseObject(info);
			String array = jo.getString("list");
			// Entries keep the order of the JSON array; any exception leaves the empty list
			// created above.
			list = (ArrayList<DisputeDetails>)JSON.parseArray(array, DisputeDetails.class);	
		}catch(Exception e)
		{
            e.printStackTrace();  
		}

		return list;
	}
}

/*
 * Represents one consumption record tied to a reservation id, with its note, booking and shopping
 * times, status, sales amount, receipt image, merchant and goods. getlist parses a list of them
 * from a response's "list" array with fastjson. Parse exceptions are printed and an empty list is
 * returned.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**消费
 *
 */
public class Consu implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String bespeak_id = "";
	private String remark = "";//留言
	/**
	 * The boxed Long times stay null when absent, while sales defaults to 0.
	 */
	private Long created_time;//预订时间
	private Long shopping_time;
	/**
	 * Kept as a String here, unlike the int status of Bespeak and Dispute.
	 */
	private String status;
	private double sales = 0;//营业额
	private String images = "";//小票地址
	private Bussiness mer = null;//商家信息
	private ArrayList<MGoods> goods = null;
	
	public String getBespeak_id() {
		return bespeak_id;
	}
	public void setBespeak_id(String bespeak_id) {
		this.bespeak_id = bespeak_id;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Long getCreated_time() {
		return created_time;
	}
	public void setCreated_time(Long created_time) {
		this.created_time = created_time;
	}
	public Long getShopping_time() {
		return shopping_time;
	}
	public void setShopping_time(Long shopping_time) {
		this.shopping_time = shopping_time;
	}
	public double getSales() {
		return sales;
	}
	public void setSales(double sales) {
		this.sales = sales;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public Bussiness getMer() {
		return mer;
	}
	public void setMer(Bussiness mer) {
		this.mer = mer;
	}
	public ArrayList<MGoods> getGoods() {
		return goods;
	}
	public void setGoods(ArrayList<MGoods> goods) {
		this.goods = goods;
	}
	
	public static ArrayList<Consu> getlist(String result) throws NetRequestException, JSONException
	{
		ArrayList<Consu> list = new ArrayList<Consu>();
		
		try
		{
			JSONObject jo = JSONObject.parseObject(result);
			String array = jo.getString("list");
			list = (ArrayList<Consu>)JSON.parseArray(array, Consu.class);
		}catch(Exception e)
		{
			// A fresh empty list is returned on any exception, so callers see no rows rather than
			// an error.
			list = new ArrayList<Consu>();
            e.printStackTrace();  
		}

		return list;
	}
}

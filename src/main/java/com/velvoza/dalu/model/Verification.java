/*
 * Holds one sale record as a serializable bean and turns server JSON into lists of such records.
 * The record carries the sale number, the rebate, sales and fee amounts, timestamps, goods,
 * merchant, customer, and payment and rating flags. fastjson fills each record through the public
 * setters, so JSON keys must match the underscore names such as sell_no or is_pay. parseJSONArrray
 * expects an object whose "list" key holds the array, and it reports failures as
 * NetRequestException. parseJSONArrray2 expects the array itself and falls back to an empty list.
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

public class Verification implements Serializable{
	/**
	 * Fixed at 1 so serialized instances stay readable across recompiles as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * String fields start empty and numbers start at zero, so a record parsed from JSON that lacks
	 * a key still returns a non-null string; only mer and goods start null.
	 */
	private int sell_id=0;
	private String sell_no="";
	private double rebate=0.00;
	private double sales=0.00;
	private double mouth_fees=0.00;
	private long ist_time=0;
	private String date="";
	
	private String goods_id="";
	private String goods_name="";
	private String thumburl="";
	private String mer_logo="";
	private String mer_name ="";
	
	private int auth_status=0;
	private String cate_name ="";
	
	private int rate_id =0;
	private int deposit_status=0;
	private int is_rate =0;//用户是否评分
	
	/**
	 * The nested merchant object and goods list stay null unless the JSON carries them or a setter
	 * is called, so callers must check them before use.
	 */
	private Bussiness mer=null;//商户
	private List<MGoods> goods = null;
	private int sale_cnt =0;
	private String cust_name = "";
	private String cust_phone = "";
	private long tran_time = 0; //交易时间
	private int is_pay = 0; //是否支付
	private long suc_time = 0;
	/**
	 * Its accessors are isShowmoth and setShowmoth, which by JavaBean naming form a property
	 * called showmoth.
	 */
	private boolean isShowmoth=false;
	private double tax = 0.00;

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public boolean isShowmoth() {
		return isShowmoth;
	}

	public void setShowmoth(boolean isShowmoth) {
		this.isShowmoth = isShowmoth;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getIs_pay() {
		return is_pay;
	}

	public void setIs_pay(int is_pay) {
		this.is_pay = is_pay;
	}

	public long getSuc_time() {
		return suc_time;
	}

	public void setSuc_time(long suc_time) {
		this.suc_time = suc_time;
	}

	public double getSales() {
		return sales;
	}

	public void setSales(double sales) {
		this.sales = sales;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getCust_phone() {
		return cust_phone;
	}

	public void setCust_phone(String cust_phone) {
		this.cust_phone = cust_phone;
	}

	public long getTran_time() {
		return tran_time;
	}

	public void setTran_time(long tran_time) {
		this.tran_time = tran_time;
	}

	public int getSale_cnt() {
		return sale_cnt;
	}

	public void setSale_cnt(int sale_cnt) {
		this.sale_cnt = sale_cnt;
	}

	public String getSell_no() {
		return sell_no;
	}

	public void setSell_no(String sell_no) {
		this.sell_no = sell_no;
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

	public int getRate_id() {
		return rate_id;
	}

	public void setRate_id(int rate_id) {
		this.rate_id = rate_id;
	}

	public int getIs_rate() {
		return is_rate;
	}

	public void setIs_rate(int is_rate) {
		this.is_rate = is_rate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getMouth_fees() {
		return mouth_fees;
	}

	public void setMouth_fees(double mouth_fees) {
		this.mouth_fees = mouth_fees;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getMer_logo() {
		return mer_logo;
	}

	public void setMer_logo(String mer_logo) {
		this.mer_logo = mer_logo;
	}

	public int getSell_id() {
		return sell_id;
	}

	public void setSell_id(int sell_id) {
		this.sell_id = sell_id;
	}

	public double getRebate() {
		return rebate;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public long getIst_time() {
		return ist_time;
	}

	public void setIst_time(long ist_time) {
		this.ist_time = ist_time;
	}
	public String getMer_name() {
		return mer_name;
	}

	public void setMer_name(String mer_name) {
		this.mer_name = mer_name;
	}

	public int getAuth_status() {
		return auth_status;
	}

	public void setAuth_status(int auth_status) {
		this.auth_status = auth_status;
	}

	public int getDeposit_status() {
		return deposit_status;
	}

	public void setDeposit_status(int deposit_status) {
		this.deposit_status = deposit_status;
	}


	/**
	 * Parses in two steps: the outer object is parsed, its "list" value is taken back as text, and
	 * that text is parsed as an array of Verification. Any exception on the way, including a
	 * malformed body or a failed cast, is caught and rethrown as NetRequestException with error
	 * code "10000" and a retry message, so callers handle that one type.
	 */
	public static ArrayList<Verification> parseJSONArrray(String info) throws NetRequestException, JSONException{
        ArrayList<Verification> list = new ArrayList<Verification>();
        try {
			JSONObject info_jobj = JSONObject.parseObject(info);
			String jsonArray =info_jobj.getString("list");
			list=(ArrayList<Verification>) JSON.parseArray(jsonArray, Verification.class);
		} catch (Exception e) {
			throw new NetRequestException(e, new ErrorW("10000", "返回数据出错，请重试"));
		}
        return list;
    }
	
	/**
	 * Parses info directly as a JSON array. On any exception the stack trace is printed and the
	 * empty list created first is returned, so a bad response and an empty one look the same to
	 * the caller.
	 */
	public static ArrayList<Verification> parseJSONArrray2(String info) throws NetRequestException, JSONException{
        ArrayList<Verification> list = new ArrayList<Verification>();
        try {
			list=(ArrayList<Verification>) JSON.parseArray(info, Verification.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return list;
    }

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
}

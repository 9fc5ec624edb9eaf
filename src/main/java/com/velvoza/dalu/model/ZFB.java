/*
 * Wraps the signed Alipay order string from the server; parseDetail reads it with fastjson,
 * matching the signatures key by name.
 */
package com.velvoza.dalu.model;


import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;

/**
 * 支付宝下单结果：签名后的订单串
 */
public class ZFB implements Serializable {

	private String signatures;

	public String getSignatures() {
		return signatures;
	}

	public void setSignatures(String signatures) {
		this.signatures = signatures;
	}


	public static ZFB parseDetail(String info) throws NetRequestException {
		return JSON.parseObject(info, ZFB.class);
	}
}

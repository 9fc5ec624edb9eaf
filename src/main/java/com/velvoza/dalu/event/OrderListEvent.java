/*
 * Holds the constructor's int value; getIsChange hands it back unchanged.
 */
package com.velvoza.dalu.event;

/**
 * 订单列表刷新通知
 */
public class OrderListEvent {
	private int updatatype=0;

	public OrderListEvent(int updata) {
		updatatype = updata;
	}

	public int getIsChange() {
		return updatatype;
	}

}

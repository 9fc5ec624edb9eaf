/*
 * Event object holding a single int given at construction, returned by getIsChange.
 */
package com.velvoza.dalu.event;

/**
 * 商家列表刷新通知
 */
public class BusinessListEvent {
	private int updatatype=0;

	public BusinessListEvent(int updata) {
		updatatype = updata;
	}

	public int getIsChange() {
		return updatatype;
	}

}

/*
 * Event with one int field, set once and read by getIsChange.
 */
package com.velvoza.dalu.event;

/**
 * 商家切换刷新通知
 */
public class TabBusinesEvent {
	private int updatatype=0;

	public TabBusinesEvent(int updata) {
		updatatype = updata;
	}

	public int getIsChange() {
		return updatatype;
	}

}

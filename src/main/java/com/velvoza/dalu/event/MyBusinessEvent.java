/*
 * Carries the int passed to its constructor, exposed through getIsChange.
 */
package com.velvoza.dalu.event;

/**
 * 我的商家界面
 */
public class MyBusinessEvent {
	private int updatatype=0;

	public MyBusinessEvent(int updata) {
		updatatype = updata;
	}

	public int getIsChange() {
		return updatatype;
	}

}

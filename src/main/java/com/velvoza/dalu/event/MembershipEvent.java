/*
 * Wraps a single int that is passed in and returned by getIsChange.
 */
package com.velvoza.dalu.event;

/**
 * 我的界面的刷新
 */
public class MembershipEvent {
	private int updatatype=0;

	public MembershipEvent(int updata) {
		updatatype = updata;
	}

	public int getIsChange() {
		return updatatype;
	}

}

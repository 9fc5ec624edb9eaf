/*
 * Carries one int, set by the constructor and read back through getIsChange.
 */
package com.velvoza.dalu.event;

/**
 * 分店列表刷新通知
 */
public class BranchBusinesEvent {
	private int updatatype=0;

	public BranchBusinesEvent(int updata) {
		updatatype = updata;
	}

	public int getIsChange() {
		return updatatype;
	}

}

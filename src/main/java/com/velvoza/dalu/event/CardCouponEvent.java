/*
 * Holds one int from the constructor; getIsChange returns it unchanged.
 */
package com.velvoza.dalu.event;

/**
 * 卡券刷新通知
 */
public class CardCouponEvent {
	private int updatatype=0;

	public CardCouponEvent(int updata) {
		updatatype = updata;
	}

	public int getIsChange() {
		return updatatype;
	}

}

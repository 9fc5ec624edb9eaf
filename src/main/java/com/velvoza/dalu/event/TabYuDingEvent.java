/*
 * Holds a Boolean, which may be null, and getIsChange returns it as is.
 */
package com.velvoza.dalu.event;

/**
 * 预订刷新通知
 */
public class TabYuDingEvent {
	private Boolean change=false;

	public TabYuDingEvent(Boolean msg) {
		change = msg;
	}

	public Boolean getIsChange() {
		return change;
	}

}

/*
 * Holds one picker entry: the text shown in a row and the id string reported with it. Both values
 * are set once in the constructor and never change.
 */
package com.velvoza.dalu.pickerscrollview.view;

import java.io.Serializable;

/**
 * 选择器的一项：显示的文字与它的 id
 */
public class Pickers implements Serializable {

	private String showConetnt;
	private String showId;

	public Pickers(String showConetnt, String showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}

	public String getShowId() {
		return showId;
	}
}

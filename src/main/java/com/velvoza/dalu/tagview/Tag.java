/*
 * A plain holder for one tag: an int id, the title shown, and a checked flag that decides whether
 * its view starts out selected.
 */
package com.velvoza.dalu.tagview;

/**
 * 标签：编号、文字和是否选中
 */
public class Tag {

	private int id;
	private String title;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

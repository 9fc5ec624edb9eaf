/*
 * Carries one content record (text, an image list, identifiers, a rebate amount and names) as a
 * plain Serializable bean with paired getters and setters and no logic of its own.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;
import java.util.List;

public class MContent implements Serializable {

	private static final long serialVersionUID = 1L;
	private String text = "";
	/**
	 * Unlike the string fields, which start as "", the image list starts null. setImages stores
	 * the caller's list reference directly, so callers must check for null, and later changes to
	 * the passed list show through getImages.
	 */
	private List<String> images = null;
	private String dispute_id = "";
	private String mer_id = "";
	private int sell_id = 0;
	private String sell_no = "";
	private double rebate = 0.0;
	private String mer_name = "";
	private String desc = "";

	public double getRebate() {
		return rebate;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getDispute_id() {
		return dispute_id;
	}

	public void setDispute_id(String dispute_id) {
		this.dispute_id = dispute_id;
	}

	public String getMer_id() {
		return mer_id;
	}

	public void setMer_id(String mer_id) {
		this.mer_id = mer_id;
	}

	public int getSell_id() {
		return sell_id;
	}

	public void setSell_id(int sell_id) {
		this.sell_id = sell_id;
	}

	public String getSell_no() {
		return sell_no;
	}

	public void setSell_no(String sell_no) {
		this.sell_no = sell_no;
	}

	public String getMer_name() {
		return mer_name;
	}

	public void setMer_name(String mer_name) {
		this.mer_name = mer_name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}

/*
 * Plain bean describing one privilege by a name, an icon, a title, two images and four text
 * descriptions, with no parsing logic of its own. Its fields have no initializers, so each getter
 * returns null until its setter is called.
 */
package com.velvoza.dalu.model;

public class Privilege {
	private String privilege_name;
	private String icon;
	private String title;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_gray() {
		return image_gray;
	}

	public void setImage_gray(String image_gray) {
		this.image_gray = image_gray;
	}

	private String image;

	/**
	 * image_gray is stored separately from image; this class does not derive one from the other.
	 */
	private String image_gray;

	private String desctxt;

	private String time_desc;

	private String rule_desc;

	private String other_desc;

	public String getDesctxt() {
		return desctxt;
	}

	public void setDesctxt(String desctxt) {
		this.desctxt = desctxt;
	}

	public String getTime_desc() {
		return time_desc;
	}

	public void setTime_desc(String time_desc) {
		this.time_desc = time_desc;
	}

	public String getRule_desc() {
		return rule_desc;
	}

	public void setRule_desc(String rule_desc) {
		this.rule_desc = rule_desc;
	}

	public String getOther_desc() {
		return other_desc;
	}

	public void setOther_desc(String other_desc) {
		this.other_desc = other_desc;
	}

	public String getPrivilege_name() {
		return privilege_name;
	}

	public void setPrivilege_name(String privilege_name) {
		this.privilege_name = privilege_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}

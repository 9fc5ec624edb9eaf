/*
 * Mutable contact record. Numbers accumulate through addPhone, and getPhone returns the live list,
 * so a caller's changes to it change the Person. ID starts null, while name starts as "".
 */
package com.velvoza.dalu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录里的一个联系人：联系人 ID、姓名和号码
 */
public class Person {

	private String ID;
	private String name = "";
	private List<String> phone = new ArrayList<String>();

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getPhone() {
		return phone;
	}

	public void addPhone(String number) {
		phone.add(number);
	}
}

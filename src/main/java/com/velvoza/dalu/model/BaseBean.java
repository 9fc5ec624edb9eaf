package com.velvoza.dalu.model;

import java.io.Serializable;

/**
 * Common base of the older list beans (Income, Cash_logs, MsgManage); fastjson fills the subclasses'
 * own fields, so it declares nothing itself.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}

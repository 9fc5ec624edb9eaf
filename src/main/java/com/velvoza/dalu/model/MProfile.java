/*
 * Holds a sender's avatar. Both fields start as "", so a profile with neither key still returns
 * non-null strings.
 */
package com.velvoza.dalu.model;

import java.io.Serializable;

/**
 * 纠纷消息发送方的头像信息（用户 headimgurl，商家 logo）
 */
public class MProfile implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headimgurl = "";
	private String logo = "";

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}

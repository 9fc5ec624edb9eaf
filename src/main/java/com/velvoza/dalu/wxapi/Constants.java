/*
 * Holds the WeChat app ID used for SDK registration and payment handling.
 */
package com.velvoza.dalu.wxapi;

public class Constants {

    // 微信开放平台的应用ID
    public static final String APP_ID               = "YOUR_WECHAT_APP_ID";

}

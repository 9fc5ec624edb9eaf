/*
 * Holds the fields of one WeChat Pay request (app id, partner id, prepay id, package, nonce,
 * timestamp and sign), all kept as strings. The JSON key "package" cannot be a Java field name
 * because it is a keyword, so the value lives in packageValue and the annotations on its accessors
 * map it.
 */
package com.velvoza.dalu.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * WeChat Pay request fields (v2/pay/wxpay/*), handed to PayUtils.wechatPay.
 */
public class WXPay {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**
     * Both accessors carry the annotation, so fastjson uses the key "package" for packageValue
     * when it reads and when it writes.
     */
    @JSONField(name = "package")
    public String getPackageValue() {
        return packageValue;
    }

    @JSONField(name = "package")
    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

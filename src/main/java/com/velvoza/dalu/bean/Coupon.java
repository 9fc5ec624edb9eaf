/*
 * Serializable coupon record with two ids, a type that picks cash or discount, amounts kept both
 * as strings and as a float, usability and stacking flags, and display texts. It has only getters
 * and setters, with no checks.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
    /** 用户拥有的的优惠劵id */
    private int cou_id;
    /**
     * A separate field from cou_id; neither setter touches the other id.
     */
    private int coupon_id;
    private String coupon_name;
    /** id(1：现金 2：折扣) */
    private int vtype;
    /** 可用金额（优惠券为1时有效） */
    private String money;
    /** 折扣百分比（优惠券为2时有效） */
    private String ratio;
    /** 是否可用标识 1：可用，2：不可用 */
    private int usable_flag;
    /** 可用金额（优惠券为1时有效） */
    private float coupon_amount;
    /** 优惠券描述 */
    private String ruletxt;
    /**
     * Stored as the text it is given; nothing here parses it into a time.
     */
    private String get_time;
    /** 优惠券展示描述 */
    private String showtxt;
    /** 有效使用开始时间 */
    private String start_time;
    /** 有效使用结束时间 */
    private String end_time;
    /** 完整描述（全面的提示描述文字） */
    private String fulltxt;
    /** tiptxt: 标识描述（可用优惠券为标识描述，不可用优惠券为：不可叠加） */
    private String tiptxt;
    /** 是否可叠加标识 1：可叠加，2：不可叠加 */
    private int use_flag;
    public int getCou_id() {
        return cou_id;
    }

    public void setCou_id(int cou_id) {
        this.cou_id = cou_id;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    /**
     * Picks which value to show: 1 means money applies and 2 means ratio applies; the default 0
     * matches neither.
     */
    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getTiptxt() {
        return tiptxt;
    }

    public void setTiptxt(String tiptxt) {
        this.tiptxt = tiptxt;
    }

    /**
     * 1 means usable and 2 means not; a coupon never set keeps 0, which is neither.
     */
    public int getUsable_flag() {
        return usable_flag;
    }

    public void setUsable_flag(int usable_flag) {
        this.usable_flag = usable_flag;
    }

    /**
     * Set apart from the string money field, so nothing keeps the two equal.
     */
    public float getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(float coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getRuletxt() {
        return ruletxt;
    }

    public void setRuletxt(String ruletxt) {
        this.ruletxt = ruletxt;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getShowtxt() {
        return showtxt;
    }

    public void setShowtxt(String showtxt) {
        this.showtxt = showtxt;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getFulltxt() {
        return fulltxt;
    }

    public void setFulltxt(String fulltxt) {
        this.fulltxt = fulltxt;
    }

    /**
     * 1 means it can be combined with others and 2 means it cannot; the default 0 is neither.
     */
    public int getUse_flag() {
        return use_flag;
    }

    public void setUse_flag(int use_flag) {
        this.use_flag = use_flag;
    }
}

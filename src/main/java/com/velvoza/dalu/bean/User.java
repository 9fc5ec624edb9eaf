/*
 * Carries one user's profile and account state as private fields, each read or written unchanged
 * by a getter or setter with no checks. Several values come in more than one form, such as vip_end
 * as a number and vip_end_date and vip_end_day as text, and nothing here keeps them consistent. It
 * is Serializable with no declared serialVersionUID, so changing its fields changes its stream
 * identity. Fields sit scattered among the accessors, which has no effect on behaviour.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

public class User implements Serializable
{
    private int user_id;
    private String headimg;
    /**
     * Stored as a float, so a value like 0.1 is held only approximately and sums can drift in the
     * last digits.
     */
    private float amount;
    private long vip_end;
    private int vip_type;
    /**
     * is_lgnpwd and is_paypwd are int codes rather than booleans, unlike is_ecert. This class
     * gives no meaning to particular values.
     */
    private int is_lgnpwd;
    private int is_paypwd;
    private int msg_cnt;

    private int sex;

    public String getVip_end_date() {
        return vip_end_date;
    }

    public void setVip_end_date(String vip_end_date) {
        this.vip_end_date = vip_end_date;
    }

    private String vip_end_date;
    public int getUser_id() {
        return user_id;
    }

    public int getIs_lgnpwd() {
        return is_lgnpwd;
    }

    public void setIs_lgnpwd(int is_lgnpwd) {
        this.is_lgnpwd = is_lgnpwd;
    }

    public int getIs_paypwd() {
        return is_paypwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

    public void setIs_paypwd(int is_paypwd) {
        this.is_paypwd = is_paypwd;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private String nickname;
    public long getVip_end() {
        return vip_end;
    }

    public void setVip_end(long vip_end) {
        this.vip_end = vip_end;
    }

    public int getVip_type() {
        return vip_type;
    }

    /**
     * The getter carries the field's own name, so accessor matching by JavaBeans naming will not
     * pair it with setIs_ecert.
     */
    public boolean is_ecert() {
        return is_ecert;
    }

    public void setIs_ecert(boolean is_ecert) {
        this.is_ecert = is_ecert;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getLast_lgn() {
        return last_lgn;
    }

    public void setLast_lgn(String last_lgn) {
        this.last_lgn = last_lgn;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns a Long that stays null until set. Assigning the result to a primitive long before it
     * is set throws NullPointerException on unboxing.
     */
    public Long getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(Long updated_time) {
        this.updated_time = updated_time;
    }

    public String getVip_end_day() {
        return vip_end_day;
    }

    public void setVip_end_day(String vip_end_day) {
        this.vip_end_day = vip_end_day;
    }

    /**
     * Held as a String while msg_cnt and the badge counters are ints, so numeric use needs
     * parsing.
     */
    public String getCoupon_cnt() {
        return coupon_cnt;
    }

    public void setCoupon_cnt(String coupon_cnt) {
        this.coupon_cnt = coupon_cnt;
    }

    public int getMsg_cnt() {
        return msg_cnt;
    }

    public void setMsg_cnt(int msg_cnt) {
        this.msg_cnt = msg_cnt;
    }

    public int getBadge_res_cnt() {
        return badge_res_cnt;
    }

    public void setBadge_res_cnt(int badge_res_cnt) {
        this.badge_res_cnt = badge_res_cnt;
    }

    public int getBadge_pay_cnt() {
        return badge_pay_cnt;
    }

    /**
     * Stored as a String, not a boolean, so comparisons must be made against its text.
     */
    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setBadge_pay_cnt(int badge_pay_cnt) {
        this.badge_pay_cnt = badge_pay_cnt;
    }

    public int getBadge_rate_cnt() {
        return badge_rate_cnt;
    }

    public void setBadge_rate_cnt(int badge_rate_cnt) {
        this.badge_rate_cnt = badge_rate_cnt;
    }

    public String getUmeng_tags() {
        return umeng_tags;
    }

    public void setUmeng_tags(String umeng_tags) {
        this.umeng_tags = umeng_tags;
    }

    public String getUmeng_alias() {
        return umeng_alias;
    }

    public void setUmeng_alias(String umeng_alias) {
        this.umeng_alias = umeng_alias;
    }

    private boolean is_ecert;
    private String api_key;
    private String last_lgn;
    private String birthday;
    private Long updated_time;
    private String card_num;
    private String vip_end_day;
    private String coupon_cnt;
    private String is_new;
    private String umeng_tags;
    private String umeng_alias;
    /**
     * The three badge counters are independent ints, and nothing here sums them or relates them to
     * msg_cnt.
     */
    private int badge_res_cnt;
    private int badge_pay_cnt;
    private int badge_rate_cnt;


}

/*
 * Holds one shop trade record: its reservation details, payment and coupon amounts, status codes,
 * timestamps, and the attached shop, share and banner objects. Each private field has a plain
 * getter and setter that returns or stores the value unchanged. None of them validates, derives or
 * links fields to each other. Unset primitive fields read as zero or false, and unset object
 * fields read as null.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes that value, and previously serialized instances then fail to read
 * back with InvalidClassException.
 */
public class TradeInfo implements Serializable
{
    private int rate_id;//	评价id
    private int trade_id;//	交易id
    private String trade_no;//	交易号
    private int shop_id;//	商户id
    /**
     * Kept as a bare int code, and this class maps no code to a meaning, so callers must interpret
     * the values themselves.
     */
    private int type;//	消费类型
    private int res_status;//	预约状态
    private String res_result;//	预约结果
    /**
     * Kept as text, so any arithmetic on this value needs parsing first.
     */
    private String res_num;//	预约人数
    private String res_env;//	预约环境
    /**
     * Nothing here derives res_timetxt from this number or the reverse, so whoever sets one must
     * keep the other in step.
     */
    private long res_time;//	预约时间戳
    private String res_timetxt;//	预约时间
    private String res_remark;//	预约备注信息
    /**
     * Amounts are floats with about seven significant digits: 123456.78 is stored as 123456.78125.
     * Rounding for display has to happen outside this class.
     */
    private float res_amount;//	预约金额
    private int trade_type;//	交易类型
    /**
     * Independent of trade_status below, since setting either field leaves the other unchanged.
     */
    private int sys_trade_status;//	交易状态
    /**
     * Its getter is named is_payorder() rather than a get or is form of the name. Tools that pair
     * accessors by JavaBeans naming will therefore not match it with setIs_payorder.
     */
    private boolean is_payorder;//	是否有买单单
    private String shop_remark;
    private String coupon_name;
    /**
     * Separate from pay_flag, and no accessor copies one into the other.
     */
    private int pay_status;
    /**
     * Serializing a TradeInfo with a non-null banner succeeds only if that BannerData object is
     * itself Serializable. The same holds for shop and share.
     */
    private BannerData banner;
    private String pay_type;
    private String pay_method;
    private String nickname;
    private String phone;
    private String pay_trade_time;
    private float buy_amount;//	买单金额

    public int getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(int trade_id) {
        this.trade_id = trade_id;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(int trade_type) {
        this.trade_type = trade_type;
    }

    public int getSys_trade_status() {
        return sys_trade_status;
    }

    public void setSys_trade_status(int sys_trade_status) {
        this.sys_trade_status = sys_trade_status;
    }

    public String getShop_remark() {
        return shop_remark;
    }

    public void setShop_remark(String shop_remark) {
        this.shop_remark = shop_remark;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    /**
     * Returns the stored reference with no copy, so changes made through it are seen by this
     * TradeInfo.
     */
    public BannerData getBanner() {
        return banner;
    }

    public void setBanner(BannerData banner) {
        this.banner = banner;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public boolean is_payorder() {
        return is_payorder;
    }

    public void setIs_payorder(boolean is_payorder) {
        this.is_payorder = is_payorder;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nick_name) {
        this.nickname = nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    /**
     * Java allows declaring a field after the accessors that use it, and its position here has no
     * effect.
     */
    private long expired_time;

    public int getType() {
        return type;
    }

    public String getPay_trade_time() {
        return pay_trade_time;
    }

    public void setPay_trade_time(String pay_trade_time) {
        this.pay_trade_time = pay_trade_time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRate_id() {
        return rate_id;
    }

    public void setRate_id(int rate_id) {
        this.rate_id = rate_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getRes_status() {
        return res_status;
    }

    public void setRes_status(int res_status) {
        this.res_status = res_status;
    }

    public String getRes_result() {
        return res_result;
    }

    public void setRes_result(String res_result) {
        this.res_result = res_result;
    }

    public String getRes_num() {
        return res_num;
    }

    public void setRes_num(String res_num) {
        this.res_num = res_num;
    }

    public String getRes_env() {
        return res_env;
    }

    public void setRes_env(String res_env) {
        this.res_env = res_env;
    }

    public long getRes_time() {
        return res_time;
    }

    public void setRes_time(long res_time) {
        this.res_time = res_time;
    }

    public String getRes_timetxt() {
        return res_timetxt;
    }

    public void setRes_timetxt(String res_timetxt) {
        this.res_timetxt = res_timetxt;
    }

    public String getRes_remark() {
        return res_remark;
    }

    public void setRes_remark(String res_remark) {
        this.res_remark = res_remark;
    }

    public float getRes_amount() {
        return res_amount;
    }

    public void setRes_amount(float res_amount) {
        this.res_amount = res_amount;
    }

    public float getBuy_amount() {
        return buy_amount;
    }

    public void setBuy_amount(float buy_amount) {
        this.buy_amount = buy_amount;
    }

    public float getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(float coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public float getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(float pay_amount) {
        this.pay_amount = pay_amount;
    }

    public int getPay_flag() {
        return pay_flag;
    }

    public void setPay_flag(int pay_flag) {
        this.pay_flag = pay_flag;
    }

    public long getPay_time() {
        return pay_time;
    }

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public long getConfirmed_time() {
        return confirmed_time;
    }

    public void setConfirmed_time(long confirmed_time) {
        this.confirmed_time = confirmed_time;
    }

    public long getCancelled_time() {
        return cancelled_time;
    }

    public void setCancelled_time(long cancelled_time) {
        this.cancelled_time = cancelled_time;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public int getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(int trade_status) {
        this.trade_status = trade_status;
    }

    public String getStatustxt() {
        return statustxt;
    }

    public void setStatustxt(String statustxt) {
        this.statustxt = statustxt;
    }

    /**
     * Returned as set, since nothing in this class counts it down or computes it from the other
     * timestamps.
     */
    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    /**
     * Hands back the stored Shop reference itself, not a copy.
     */
    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public ShareData getShare() {
        return share;
    }

    public void setShare(ShareData share) {
        this.share = share;
    }

    /**
     * buy_amount, pay_amount and coupon_amount are stored separately, and no accessor checks or
     * computes any relation among them.
     */
    private float pay_amount;//	实付金额
    private float coupon_amount;//	抵扣金额
    private int pay_flag;//	买单状态
    private long pay_time;//	付款时间戳
    //交易类 字段
    private String cancel_reason;//	取消原因
    private long confirmed_time;//	到店确认时间戳
    private long cancelled_time;//	交易取消时间戳
    private long created_time;//	创建时间戳
    /**
     * Independent of statustxt, so changing this code does not update the text.
     */
    private int trade_status;//	交易状态
    private String statustxt;//	交易状态描述
    /**
     * Unlike the neighbouring timestamps, it has no inline comment, and its unit is defined only
     * by whoever fills it.
     */
    private long countdown;
    //摘要信息
    private Shop shop;
    private ShareData share;

}

/*
 * Check result for a reservation: a code and the shop it belongs to, each null until set.
 */
package com.velvoza.dalu.bean;

/** 预约找茶详情检查
 */
public class ReserveCheck {
    /** 返回验证码*/
    private String check_code;
    /** 店铺信息 */
    private Shop shop;

    public String getCheck_code() {
        return check_code;
    }

    public void setCheck_code(String check_code) {
        this.check_code = check_code;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }
}

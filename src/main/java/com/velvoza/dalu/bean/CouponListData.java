/*
 * One page of coupons with a hasmore flag for another page. The flag is called hasmore here but
 * has_more in some other page holders, so use each class's own getter.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A page of coupons.
 */
public class CouponListData {

    private List<Coupon> coupons;
    private boolean hasmore;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }
}

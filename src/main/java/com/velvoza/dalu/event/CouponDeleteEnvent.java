/*
 * Holds one public int msg, set by its only constructor.
 */
package com.velvoza.dalu.event;

public class CouponDeleteEnvent {

    public int msg;

    public CouponDeleteEnvent(int msg) {
        super();
        this.msg = msg;
    }
}

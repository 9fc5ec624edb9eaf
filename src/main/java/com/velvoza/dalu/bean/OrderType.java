package com.velvoza.dalu.bean;

/** 订单类型
 * 1. 全部
 * 2. 下单中
 * 3. 下单成功
 * 4. 已评价
 * 5. 已关闭
 * 
 */
public class OrderType {
    /** 全部*/
    public static final int ALL = 0;
    /** 下单中*/
    public static final int ORDERING = 1;
    /** 下单成功*/
    public static final int ORDER_SUCCESS = 2;
    /** 已评价*/
    public static final int EVALUATE = 3;
    /** 已关闭*/
    public static final int CLOSED = 4;
}

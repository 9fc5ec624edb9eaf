/*
 * One page of order records plus has_more; orders stays null until set.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/** 我的抢单列表
 * 
 */
public class OrderList {

    private boolean has_more;

    private List<TradeInfo> orders;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<TradeInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<TradeInfo> orders) {
        this.orders = orders;
    }
}

/*
 * Holder for the result of the open-order check: a status code plus a trade id, shop name,
 * reservation time and link.
 */
package com.velvoza.dalu.bean;

/**
 * Result of v2/trade/order/detect; status 1 = an open order exists.
 */
public class OrderStatus {

    /**
     * Test this before reading the other fields; any value other than 1, including the default 0,
     * means there is no open order.
     */
    private int status;
    private String trade_id;
    private String shop_name;
    private String res_time;
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getRes_time() {
        return res_time;
    }

    public void setRes_time(String res_time) {
        this.res_time = res_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

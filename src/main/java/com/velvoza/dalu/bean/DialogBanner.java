/*
 * A login pop-up item whose type says whether trade or act carries the content.
 */
package com.velvoza.dalu.bean;

/** 用户登录弹出框广告, 包括2种:
 * 1. 交易推荐
 * 2. 广告链接
 */
public class DialogBanner {
    /** 1: 交易推荐, 2: 广告链接*/
    private int type;

    private ImageBean act;

    /**
     * type 1 points a reader to trade and type 2 to act; both are stored independently and either
     * may be null.
     */
    private UrlData trade;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ImageBean getAct() {
        return act;
    }

    public void setAct(ImageBean act) {
        this.act = act;
    }

    public UrlData getTrade() {
        return trade;
    }

    public void setTrade(UrlData trade) {
        this.trade = trade;
    }
}

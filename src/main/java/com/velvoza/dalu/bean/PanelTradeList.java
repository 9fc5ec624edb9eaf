/*
 * Three trade lists for the user panel, each held in the order it was set, plus a has_more flag.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/** 用户轨迹详情列表
 */
public class PanelTradeList {
    /**
     * Shared by all three lists; there is no flag for each list.
     */
    private boolean has_more;
    /** 用户可以预约的交易. 订单只展示此列表, 包括:
     * 普通订单, 不包括约过订单, 快单, 免费券单
     */
    private List<TradeInfo> reserves;
    /** 待处理订单列表 */
    private List<TradeInfo> reserving;
    /** 待抢单, 预约信息列表 */
    private List<TradeInfo> reserved;

    /**
     * Only this one flag exists, so a caller paging any one list reads the same value.
     */
    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<TradeInfo> getReserves() {
        return reserves;
    }

    public void setReserves(List<TradeInfo> reserves) {
        this.reserves = reserves;
    }

    public List<TradeInfo> getReserving() {
        return reserving;
    }

    public void setReserving(List<TradeInfo> reserving) {
        this.reserving = reserving;
    }

    public List<TradeInfo> getReserved() {
        return reserved;
    }

    public void setReserved(List<TradeInfo> reserved) {
        this.reserved = reserved;
    }
}

/*
 * One page of purchases. has_more tells the caller whether to request another page, and buys stays
 * null if it is never set.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A page of membership purchases (v2/user/vip/buys).
 */
public class BuyRecordList {

    private List<BuyRecord> buys;
    private boolean has_more;

    public List<BuyRecord> getBuys() {
        return buys;
    }

    public void setBuys(List<BuyRecord> buys) {
        this.buys = buys;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }
}

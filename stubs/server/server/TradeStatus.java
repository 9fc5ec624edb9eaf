package server;

import com.alibaba.fastjson.JSONObject;

/** The trade_status values of orders: reservations 1-4, pay orders 5-8. */
class TradeStatus {
    static final int RESERVED = 1, CONFIRMED = 2, DONE = 3, RES_CANCELLED = 4;
    static final int UNPAID = 5, PAID = 6, CANCELLED = 7, REFUNDED = 8;

    /** A reservation waiting or confirmed, or a pay order not yet paid. */
    static boolean underWay(JSONObject order) {
        int s = order.getIntValue("trade_status");
        return s == RESERVED || s == CONFIRMED || s == UNPAID;
    }
}

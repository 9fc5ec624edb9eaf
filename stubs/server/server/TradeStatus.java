package server;

import com.alibaba.fastjson.JSONObject;

/**
 * The trade_status values of orders, as the order screens read them: 1 booking, 2 being accepted,
 * 3 accepted, 4 cancelled, 5 done, 6 waiting for payment, 7 rated.
 */
class TradeStatus {
    static final int BOOKING = 1, ACCEPTING = 2, ACCEPTED = 3, CANCELLED = 4, DONE = 5, UNPAID = 6, RATED = 7;

    /** A reservation not yet finished or cancelled, or an order waiting for payment. */
    static boolean underWay(JSONObject order) {
        int s = order.getIntValue("trade_status");
        return s == BOOKING || s == ACCEPTING || s == ACCEPTED || s == UNPAID;
    }
}

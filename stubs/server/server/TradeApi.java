package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reservations and orders (v2/trade/...). */
class TradeApi {

    static final String[] STATUS_TEXT = {"", "预订中", "接单中", "已接单", "已取消", "已完成", "待支付", "已评价"};
    static final long PAY_WINDOW = 15 * 60;

    /**
     * POST v2/trade/reserve/check (shop_id; res_time, res_num... checked when sent): what the reservation
     * screen needs {check_code, shop: {shop_name, logo, bizarea_name, res_envs, set_res_amount (0 without a
     * deposit), set_res_time (per weekday, Monday first, the "HH:mm" points of the shop's time ranges),
     * set_res_fulldate (days fully booked, seconds), is_full}}.
     */
    static Reply check(Request r) {
        JSONObject user = r.requireUser();
        JSONObject shop = ShopApi.shopOf(r);
        // the older booking screen checks with shop_id alone, for the shop and a check_code, before the time is chosen
        if (!r.param("res_num").isEmpty()) validate(r, shop);
        JSONObject out = AuthApi.checkCode(r.store, user.getString("phone"));
        JSONObject brief = new JSONObject(true);
        for (String k : new String[]{"shop_id", "shop_name", "logo", "bizarea_name", "res_envs", "set_res_amount", "pledge_flag", "reserve_cnt"}) brief.put(k, shop.get(k));
        brief.put("is_full", ShopApi.full(shop));
        if (shop.getIntValue("pledge_flag") != 1) brief.put("set_res_amount", 0.0);
        List<String> points = new ArrayList<>();
        for (Object o : shop.getJSONArray("set_res_time")) {
            List<String> range = ((com.alibaba.fastjson.JSONArray) o).toJavaList(String.class);
            java.time.LocalTime t = java.time.LocalTime.parse(range.get(0)), end = java.time.LocalTime.parse(range.get(range.size() - 1));
            for (; !t.isAfter(end); t = t.plusMinutes(30)) points.add(t.toString());
        }
        List<List<String>> week = new ArrayList<>();
        for (int day = 0; day < 7; day++) week.add(points);
        brief.put("set_res_time", week);
        brief.put("set_res_fulldate", new ArrayList<>());
        out.put("shop", brief);
        return Reply.ok(out);
    }

    /**
     * POST v2/trade/reserve/self (as check, plus res_nickname, res_sex, res_phone, res_remark; res_time as
     * "yyyy-MM-dd HH:mm" with res_time_ext -1 for 之前, -2 for 之后): a new reservation, booking (1), or
     * waiting for its deposit (6) where the shop asks one; answers the order.
     */
    static Reply reserve(Request r) {
        JSONObject user = r.requireUser();
        JSONObject shop = ShopApi.shopOf(r);
        long time = validate(r, shop);
        JSONObject order = newOrder(r.store, user, shop.getIntValue("shop_id"), 1);
        order.put("res_num", r.param("res_num"));
        order.put("res_time", time);
        order.put("res_timetxt", r.older() ? timeText(time) : timeText(r.param("res_time"), r.param("res_time_ext")));
        order.put("res_env", r.param("res_env"));
        order.put("res_remark", r.param("res_remark"));
        order.put("nickname", r.param("res_nickname").isEmpty() ? user.get("nickname") : r.param("res_nickname"));
        order.put("res_sex", r.param("res_sex"));
        order.put("phone", r.param("res_phone").isEmpty() ? user.get("phone") : r.param("res_phone"));
        if (shop.getIntValue("pledge_flag") == 1) {
            order.put("res_amount", shop.getDoubleValue("set_res_amount"));
            order.put("trade_status", TradeStatus.UNPAID);
        }
        return Reply.ok(view(r, order), "预订已提交");
    }

    /** POST v2/trade/reserve/quick (longitude, latitude[, shop_id; none or "0" for any shop]): a reservation by phone, handled by customer service: a booking (type 1) of trade_type 2 (电话预订). */
    static Reply quick(Request r) {
        JSONObject user = r.requireUser();
        JSONObject shop = r.param("shop_id").isEmpty() || r.param("shop_id").equals("0") ? null : ShopApi.shopOf(r);
        JSONObject order = newOrder(r.store, user, shop == null ? 0 : shop.getIntValue("shop_id"), 1);
        order.put("trade_type", 2);
        order.put("nickname", user.get("nickname"));
        order.put("phone", user.get("phone"));
        order.put("res_remark", "电话预订 " + r.param("longitude") + "," + r.param("latitude"));
        return Reply.ok(null, "已提交，客服将尽快与您联系");
    }

    /** GET v2/trade/reserve/panel: the user's reservations {reserves: all open, reserving: 1-2, reserved: 3}. */
    static Reply panel(Request r) {
        List<JSONObject> reserving = new ArrayList<>(), reserved = new ArrayList<>(), all = new ArrayList<>();
        for (JSONObject o : mine(r)) {
            int s = o.getIntValue("trade_status");
            if (s == TradeStatus.BOOKING || s == TradeStatus.ACCEPTING) reserving.add(view(r, o));
            else if (s == TradeStatus.ACCEPTED) reserved.add(view(r, o));
            else continue;
            all.add(view(r, o));
        }
        if (r.older()) {
            // the older tab (MYuDingTab_Activity) heads its rows by category_tag: those under way, then the records
            reserving.forEach(o -> o.put("category_tag", "reserving"));
            reserved.forEach(o -> o.put("category_tag", "reserved"));
            all.clear();
            all.addAll(reserving);
            all.addAll(reserved);
        }
        JSONObject out = new JSONObject(true);
        out.put("reserves", all);
        out.put("reserving", reserving);
        out.put("reserved", reserved);
        out.put("has_more", false);
        return Reply.ok(out);
    }

    /** GET v2/trade/reserve/reserved (older screens): the user's accepted reservations; to the older host {reserves}. */
    static Reply reserved(Request r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : mine(r)) if (o.getIntValue("trade_status") == TradeStatus.ACCEPTED) out.add(view(r, o));
        if (!r.older()) return Reply.ok(out);
        JSONObject data = new JSONObject(true);
        data.put("reserves", out);
        return Reply.ok(data);
    }

    /**
     * GET v2/trade/order/all (status: 0 all, 1 under way, 2 succeeded, 3 rated, 4 closed; page) {orders, has_more}.
     * The older list (MXFOrderList_Activity) sends type (0 all, 1 预订, 2 买单) and status in the coding view()
     * gives it: 1 预订中, 2 预订成功, 3 预订失败 (a cancelled booking reads 4), 5 待支付, 6 待评价.
     */
    static Reply orders(Request r) {
        int status = r.intParam("status", 0), type = r.intParam("type", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : mine(r)) {
            int s = o.getIntValue("trade_status"), old = olderStatus(o);
            boolean in = r.older()
                    ? (type == 0 || type == o.getIntValue("type")) && (status == 0 || status == old || status == 3 && old == 4)
                    : status == 0
                    || status == 1 && (s == TradeStatus.BOOKING || s == TradeStatus.ACCEPTING || s == TradeStatus.UNPAID)
                    || status == 2 && (s == TradeStatus.ACCEPTED || s == TradeStatus.DONE)
                    || status == 3 && s == TradeStatus.RATED
                    || status == 4 && s == TradeStatus.CANCELLED;
            if (in) out.add(view(r, o));
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        return Reply.ok(Lists.page(r, out, "orders"));
    }

    /**
     * GET v2/trade/order/info (trade_id): the order with its shop, statustxt and, unpaid, countdown. Trade 0
     * with a shop_id (the newer shop page's 买单) answers a new bill of that shop, stored once buy/put makes it.
     */
    static Reply info(Request r) {
        if (!r.param("trade_id").equals("0")) return Reply.ok(view(r, orderOf(r)));
        JSONObject bill = newBill(r, r.requireUser(), ShopApi.shopOf(r));
        r.store.list("orders").remove(bill);
        return Reply.ok(view(r, bill));
    }

    /** GET v2/trade/order/detect: {status: 1 and the order (shop_name, res_time as text, url of its detail) when one is under way, else 0}. */
    static Reply detect(Request r) {
        for (JSONObject o : mine(r)) {
            if (TradeStatus.underWay(o)) {
                JSONObject out = view(r, o);
                out.put("status", 1);
                out.put("shop_name", out.getJSONObject("shop").get("shop_name"));
                out.put("res_time", o.get("res_timetxt"));
                out.put("url", "app://dalu/trade_info?trade_id=" + o.get("trade_id"));
                return Reply.ok(out);
            }
        }
        JSONObject out = new JSONObject();
        out.put("status", 0);
        return Reply.ok(out);
    }

    /** POST v2/trade/order/cancel (trade_id, cancel_reason, cancel_type): cancels a reservation not yet done; a paid deposit goes back to the balance. */
    static Reply cancel(Request r) {
        JSONObject order = orderOf(r);
        int s = order.getIntValue("trade_status");
        if (s != TradeStatus.BOOKING && s != TradeStatus.ACCEPTING && s != TradeStatus.ACCEPTED && s != TradeStatus.UNPAID) {
            return Reply.fail(1, "该订单不能取消");
        }
        if (order.getIntValue("pay_status") == 1 && order.getDoubleValue("res_amount") > 0) {
            AccountApi.credit(r.store, r.requireUser(), order.getDoubleValue("res_amount"), 4, "退款", "订座定金退回");
        }
        order.put("trade_status", TradeStatus.CANCELLED);
        order.put("cancel_reason", r.param("cancel_reason"));
        order.put("cancel_type", r.param("cancel_type"));
        order.put("cancelled_time", Lists.now());
        order.put("updated_time", Lists.now());
        return Reply.ok(null, "订单已取消");
    }

    /**
     * POST v2/trade/order/cancel_buy (trade_id, cancel_type, cancel_reason): drops the unpaid bill of an order;
     * the order goes back to accepted. A bill of its own (type 2, the older screens' 买单) is cancelled.
     */
    static Reply cancelBuy(Request r) {
        JSONObject order = orderOf(r);
        if (order.getIntValue("trade_status") != TradeStatus.UNPAID || order.getDoubleValue("buy_amount") <= 0) return Reply.fail(1, "没有待支付的买单");
        boolean bill = order.getIntValue("type") == 2;
        order.put("trade_status", bill ? TradeStatus.CANCELLED : TradeStatus.ACCEPTED);
        if (bill) {
            order.put("cancel_type", r.param("cancel_type"));
            order.put("cancel_reason", r.param("cancel_reason"));
            order.put("cancelled_time", Lists.now());
        } else {
            for (String k : new String[]{"buy_amount", "coupon_amount", "pay_amount"}) order.put(k, 0.0);
            order.put("cou_id", 0);
        }
        order.put("updated_time", Lists.now());
        return Reply.ok(null, "买单已取消");
    }

    /** DELETE v2/trade/order/put (trade_id): deletes an order that is not booking or being accepted. */
    static Reply delete(Request r) {
        JSONObject order = orderOf(r);
        int s = order.getIntValue("trade_status");
        if (s == TradeStatus.BOOKING || s == TradeStatus.ACCEPTING) return Reply.fail(1, "进行中的订单不能删除");
        r.store.list("orders").remove(order);
        return Reply.ok(null, "已删除");
    }

    /** POST v2/trade/order/complaint (trade_id, ...): records the complaint. */
    static Reply complain(Request r) {
        JSONObject order = orderOf(r);
        JSONObject complaint = new JSONObject(true);
        complaint.putAll(r.params);
        complaint.put("trade_id", order.get("trade_id"));
        complaint.put("created_time", Lists.now());
        r.store.list("complaints").add(complaint);
        return Reply.ok(null, "投诉已提交");
    }

    /**
     * POST v2/trade/buy/put (trade_id, buy_amount, coupon_id (the cou_id), pay_amount, pay_type): the bill
     * of an accepted order, the coupon taken off; waits for payment (6). pay_amount must be what is left.
     * The older screens' 买单 sends shop_id, buy_amount, pay_amount and cou_id (the user's coupon; coupon_id
     * is its kind) and no trade_id, the newer shop page's 买单 trade_id 0 and shop_id: the bill is a new order of
     * that shop (type 2, trade_type 4).
     * An offline bill (pay_type offline, paid at the shop) has no amount: the order is done, paid offline.
     */
    static Reply buy(Request r) {
        JSONObject user = r.requireUser();
        boolean own = r.older() && r.param("trade_id").isEmpty() || r.param("trade_id").equals("0");
        JSONObject shop = own ? ShopApi.shopOf(r) : null;
        JSONObject order = own ? null : orderOf(r);
        int s = own ? TradeStatus.ACCEPTED : order.getIntValue("trade_status");
        if (s != TradeStatus.ACCEPTED && s != TradeStatus.UNPAID) return Reply.fail(1, "该订单暂不能买单");
        if (r.param("pay_type").equals("offline")) {
            if (own) order = newBill(r, user, shop);
            order.put("pay_type", "offline");
            order.put("pay_method", "线下支付");
            order.put("pay_status", 1);
            order.put("pay_time", Lists.now());
            order.put("trade_status", TradeStatus.DONE);
            order.put("updated_time", Lists.now());
            return Reply.ok(view(r, order));
        }
        double amount = r.doubleParam("buy_amount", 0);
        if (amount <= 0) return Reply.fail(400, "请输入消费金额");
        double discount = 0;
        JSONObject coupon = null;
        String couId = r.param(r.older() ? "cou_id" : "coupon_id");
        if (!couId.isEmpty() && !couId.equals("0")) {
            coupon = r.store.find("coupons", "cou_id", couId);
            if (coupon == null || coupon.getIntValue("user_id") != user.getIntValue("user_id") || coupon.getIntValue("status") != 0) return Reply.fail(1, "优惠券不可用");
            if (amount < coupon.getDoubleValue("min_amount")) return Reply.fail(1, "未达到优惠券使用条件");
            discount = Math.min(amount, coupon.getDoubleValue("coupon_amount"));
        }
        double pay = Math.round((amount - discount) * 100) / 100.0;
        if (!r.param("pay_amount").isEmpty() && Math.abs(r.doubleParam("pay_amount", -1) - pay) > 0.005) return Reply.fail(1, "支付金额有误");
        if (own) order = newBill(r, user, shop);
        if (coupon != null) {
            order.put("cou_id", coupon.get("cou_id"));
            order.put("coupon_name", coupon.get("coupon_name"));
        }
        order.put("buy_amount", amount);
        order.put("coupon_amount", discount);
        order.put("pay_amount", pay);
        order.put("pay_type", r.param("pay_type"));
        order.put("trade_status", TradeStatus.UNPAID);
        order.put("updated_time", Lists.now());
        return Reply.ok(view(r, order));
    }

    /** GET v2/trade/buy/ad_share (trade_id): what the payment result page shows {banner, share}. */
    static Reply adShare(Request r) {
        JSONObject order = orderOf(r);
        JSONObject out = new JSONObject(true);
        out.put("banner", banner(r));
        out.put("share", share(r, order));
        return Reply.ok(out);
    }

    /** POST v2/trade/buy/share (trade_id): records that the order was shared. */
    static Reply shared(Request r) {
        JSONObject order = orderOf(r);
        order.put("share_cnt", order.getIntValue("share_cnt") + 1);
        return Reply.ok(null, "分享成功");
    }

    /**
     * The order's trade_status in the older screens' coding: a bill (type 2) 5 unpaid, 6 paid, 7 rated,
     * 8 cancelled; a booking 1 booking (a deposit unpaid too), 2 booked, 4 cancelled, 7 rated.
     */
    static int olderStatus(JSONObject order) {
        int s = order.getIntValue("trade_status");
        int[] old = order.getIntValue("type") == 2 ? new int[]{0, 1, 1, 1, 8, 6, 5, 7} : new int[]{0, 1, 1, 2, 4, 2, 1, 7};
        return s > 0 && s < old.length ? old[s] : s;
    }

    /** The order as callers read it: with its shop, status text, countdown, pay time as text, share and banner. */
    static JSONObject view(Request r, JSONObject order) {
        JSONObject out = new JSONObject(true);
        out.putAll(order);
        int s = order.getIntValue("trade_status");
        out.put("statustxt", s > 0 && s < STATUS_TEXT.length ? STATUS_TEXT[s] : "");
        out.put("sys_trade_status", s);
        out.put("is_payorder", order.getDoubleValue("buy_amount") > 0);
        long left = s == TradeStatus.UNPAID ? order.getLongValue("updated_time") + PAY_WINDOW - Lists.now() : 0;
        out.put("countdown", Math.max(0, left));
        out.put("expired_time", order.getLongValue("updated_time") + PAY_WINDOW);
        long paidAt = order.getLongValue("pay_time");
        out.put("pay_trade_time", paidAt > 0 ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(paidAt * 1000)) : "");
        // the newer detail reads a paid deposit (no bill) from the bill's amounts: its total and what was paid
        if (!r.older() && order.getIntValue("pay_status") == 1 && order.getDoubleValue("buy_amount") <= 0 && order.getDoubleValue("res_amount") > 0) {
            out.put("buy_amount", order.get("res_amount"));
            out.put("pay_amount", order.get("res_amount"));
        }
        JSONObject shop = r.store.shop(order.getString("shop_id"));
        // a shop-less order (a phone booking): shop_id 0 and no privileges, from which the detail hides its shop rows
        out.put("shop", shop == null ? com.alibaba.fastjson.JSON.parseObject("{\"shop_id\":0,\"privileges\":[],\"privilege_groups\":[]}") : Lists.shopSummary(r, shop));
        out.put("share", share(r, order));
        out.put("banner", banner(r));
        if (r.older()) {
            // the older screens' coding (olderStatus); res_status 1 booking, 3 being handled, 2 handled (its 3
            // steps lit); res_amount with two decimals; res_timetxt without the year
            out.put("trade_status", olderStatus(order));
            out.put("typetxt", order.getIntValue("type") == 2 ? "买单" : "预订");
            int[] res = {0, 1, 3, 2, 2, 2, 1, 2};
            out.put("res_status", s > 0 && s < res.length ? res[s] : order.get("res_status"));
            out.put("res_amount", String.format("%.2f", order.getDoubleValue("res_amount")));
            out.put("res_timetxt", String.valueOf(order.getOrDefault("res_timetxt", "")).replaceFirst("^\\d{4}-", ""));
            // the older rows' 提醒商家 shares share_text: the share's title and link
            out.put("share_text", out.getJSONObject("share").getString("title") + " " + out.getJSONObject("share").getString("url"));
        }
        return out;
    }

    private static JSONObject share(Request r, JSONObject order) {
        JSONObject shop = r.store.shop(order.getString("shop_id"));
        JSONObject share = new JSONObject(true);
        share.put("title", shop == null ? "大陆" : "我在" + shop.getString("shop_name") + "订了座");
        share.put("url", "http://api.app.example/share/trade/" + order.get("trade_id"));
        return share;
    }

    private static JSONObject banner(Request r) {
        for (Object o : r.store.list("banners")) {
            JSONObject b = (JSONObject) o;
            if ("vip".equals(b.getString("place"))) return b;
        }
        return new JSONObject();
    }

    /** A time text as sent ("yyyy-MM-dd HH:mm" or "HH:mm") with its ext: -1 adds 之前, -2 之后. */
    static String timeText(String time, String ext) {
        return time + (ext.equals("-1") ? "之前" : ext.equals("-2") ? "之后" : "");
    }

    /** Checks the shop not full, res_num and res_time ("yyyy-MM-dd HH:mm" on the phone's clock as timeOf reads it, seconds, or milliseconds) against the shop; answers the time in seconds. */
    private static long validate(Request r, JSONObject shop) {
        if (ShopApi.full(shop)) throw new Reply.Failure(1, "该商家预订已满");
        int num = r.intParam("res_num", 0);
        if (num < 1) throw new Reply.Failure(400, "请选择人数");
        if (num > shop.getIntValue("reserve_cnt")) throw new Reply.Failure(1, "超过可预订人数");
        long time;
        try {
            time = r.older() ? timeOf(r.param("res_time")) : Long.parseLong(r.param("res_time"));
        } catch (NumberFormatException e) {
            try {
                time = timeOf(r.param("res_time"));
            } catch (NumberFormatException e2) {
                throw new Reply.Failure(400, "请选择到店时间");
            }
        }
        if (time > 100000000000L) time /= 1000;
        if (time < Lists.now()) throw new Reply.Failure(1, "到店时间已过");
        return time;
    }

    /** A res_time text (the older screens' "yyyy-M-d HH:mm", the newer "yyyy-MM-dd HH:mm") on the phone's clock (24:00 is the next day's 0:00), in seconds. */
    static long timeOf(String text) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new NumberFormatException(text);
        }
    }

    /** A time as the store's res_timetxt holds it: "yyyy-MM-dd HH:mm". */
    static String timeText(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(time * 1000));
    }

    private static JSONObject newOrder(Store store, JSONObject user, int shopId, int type) {
        JSONObject order = new JSONObject(true);
        int id = store.nextId("orders", "trade_id");
        long now = Lists.now();
        order.put("trade_id", id);
        order.put("trade_no", "T" + now + id);
        order.put("user_id", user.get("user_id"));
        order.put("shop_id", shopId);
        order.put("type", type);
        order.put("trade_type", 1);
        order.put("trade_status", TradeStatus.BOOKING);
        order.put("res_status", 1);
        order.put("pay_status", 0);
        order.put("res_num", "");
        order.put("res_time", 0);
        order.put("res_timetxt", "");
        order.put("res_env", "");
        order.put("res_remark", "");
        order.put("res_result", "");
        for (String k : new String[]{"res_amount", "buy_amount", "coupon_amount", "pay_amount"}) order.put(k, 0.0);
        order.put("pay_flag", 0);
        order.put("rate_id", 0);
        order.put("created_time", now);
        order.put("updated_time", now);
        store.list("orders").add(order);
        return order;
    }

    /** A new bill of the shop, in the store (type 2, trade_type 4: the newer list pays it as a bill). */
    private static JSONObject newBill(Request r, JSONObject user, JSONObject shop) {
        JSONObject order = newOrder(r.store, user, shop.getIntValue("shop_id"), 2);
        order.put("trade_type", 4);
        return order;
    }

    /** The user's own order of trade_id. */
    static JSONObject orderOf(Request r) {
        JSONObject user = r.requireUser();
        JSONObject order = r.store.find("orders", "trade_id", r.required("trade_id", "缺少订单ID"));
        if (order == null || order.getIntValue("user_id") != user.getIntValue("user_id")) throw new Reply.Failure(404, "订单不存在");
        return order;
    }

    private static List<JSONObject> mine(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : r.store.list("orders").toJavaList(JSONObject.class)) {
            if (o.getIntValue("user_id") == user.getIntValue("user_id")) out.add(o);
        }
        return out;
    }
}

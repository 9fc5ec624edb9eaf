package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's reservations and consumption slips as the older (FX-era) screens read them, bespeaks
 * and consus (v2/trade/bespeak/..., v2/trade/consu/...): made from the store's orders.
 */
class BespeakApi {

    /** GET v2/trade/bespeak/all?offset=&limit=: the user's reservations, newest first, paged {list, hasmore}. */
    static Reply all(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> found = new ArrayList<>();
        for (Object o : r.store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("user_id") == user.getIntValue("user_id") && order.getIntValue("type") == 1) found.add(bespeak(r, user, order));
        }
        found.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        return Reply.ok(Lists.page(r, found, "list"));
    }

    /** GET v2/trade/bespeak/info/{bespeak_id}: one of the user's reservations. */
    static Reply info(Request r) {
        JSONObject user = r.requireUser();
        JSONObject order = r.store.find("orders", "trade_id", !r.tail.isEmpty() ? r.tail.get(0) : r.param("bespeak_id"));
        if (order == null || order.getIntValue("user_id") != user.getIntValue("user_id")) return Reply.fail(404, "预约不存在");
        return Reply.ok(bespeak(r, user, order));
    }

    /** GET v2/trade/consu/all?offset=&limit=: the user's consumption slips (orders with a bill, and the slips the user added), newest first {list, hasmore}. */
    static Reply consuList(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> found = new ArrayList<>();
        for (Object o : r.store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("user_id") == user.getIntValue("user_id")) found.add(consu(r, user, order));
        }
        found.addAll(DisputeApi.slips(r, user));
        found.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        return Reply.ok(Lists.page(r, found, "list"));
    }

    /** GET v2/trade/consu/info/{bespeak_id}: one of the user's consumption slips (an added one by its "S{slip_id}"). */
    static Reply consuInfo(Request r) {
        JSONObject user = r.requireUser();
        String id = !r.tail.isEmpty() ? r.tail.get(0) : r.param("bespeak_id");
        if (id.startsWith("S")) return Reply.ok(DisputeApi.slip(r, user, id, false));
        JSONObject order = own(r, user, id);
        return Reply.ok(consu(r, user, order));
    }

    /** PUT v2/trade/consu/cancel (bespeak_id, reason_type, reason): cancels a slip whose order is still under way. */
    static Reply consuCancel(Request r) {
        JSONObject user = r.requireUser();
        String id = r.required("bespeak_id", "缺少消费单ID");
        if (id.startsWith("S")) {
            JSONObject slip = DisputeApi.slip(r, user, id, true);
            if (slip.getIntValue("status") == 1) return Reply.fail(1, "该消费单不能取消");
            slip.put("status", 1);
            return Reply.ok(null, "消费单已取消");
        }
        JSONObject order = own(r, user, id);
        if (!TradeStatus.underWay(order)) return Reply.fail(1, "该消费单不能取消");
        order.put("trade_status", TradeStatus.CANCELLED);
        order.put("cancel_type", r.param("reason_type"));
        order.put("cancel_reason", r.param("reason"));
        order.put("cancelled_time", Lists.now());
        order.put("updated_time", Lists.now());
        return Reply.ok(null, "消费单已取消");
    }

    private static JSONObject own(Request r, JSONObject user, String id) {
        JSONObject order = r.store.find("orders", "trade_id", id);
        if (order == null || order.getIntValue("user_id") != user.getIntValue("user_id")) throw new Reply.Failure(404, "消费单不存在");
        return order;
    }

    /** An order as a consumption slip: sales (what was paid), shopping_time, no receipt images, status "0" open or "1" cancelled. */
    private static JSONObject consu(Request r, JSONObject user, JSONObject order) {
        JSONObject c = bespeak(r, user, order);
        c.put("sales", order.getDoubleValue("pay_amount"));
        c.put("shopping_time", order.getLongValue("res_time"));
        c.put("images", "[]");
        c.put("status", order.getIntValue("trade_status") == TradeStatus.CANCELLED ? "1" : "0");
        return c;
    }

    /**
     * A reservation order as a bespeak: timer (arrival, seconds), timer_type (the meal its hour falls in:
     * 1 早餐 before 10:00, 2 午餐 before 14:00, 3 下午茶 before 17:00, 4 晚餐; 0 without a time), numbers,
     * contacts, remark, reply, the merchant, no goods, and status 0 under way, 1 cancelled, 2 done.
     */
    private static JSONObject bespeak(Request r, JSONObject user, JSONObject order) {
        JSONObject b = new JSONObject(true);
        b.put("bespeak_id", order.getString("trade_id"));
        long time = order.getLongValue("res_time");
        b.put("timer", time);
        int hour = java.time.Instant.ofEpochSecond(time).atZone(java.time.ZoneId.systemDefault()).getHour();
        b.put("timer_type", time == 0 ? 0 : hour < 10 ? 1 : hour < 14 ? 2 : hour < 17 ? 3 : 4);
        b.put("numbers", order.getIntValue("res_num"));
        String name = user.getString("fullname");
        b.put("contacts", name == null || name.isEmpty() ? user.getString("nickname") : name);
        b.put("remark", order.getString("res_remark"));
        b.put("reply", order.getString("res_result"));
        b.put("created_time", order.getLongValue("created_time"));
        JSONObject shop = r.store.shop(order.getString("shop_id"));
        // a shop-less order (a phone booking): a merchant without a name
        b.put("mer", shop == null ? com.alibaba.fastjson.JSON.parseObject("{\"mer_id\":\"0\",\"mer_name\":\"\"}") : MerApi.mer(r, shop));
        b.put("goods", new JSONArray());
        int s = order.getIntValue("trade_status");
        b.put("status", s == TradeStatus.CANCELLED ? 1 : TradeStatus.underWay(order) ? 0 : 2);
        return b;
    }
}

package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' sale verification (v2/user/sell/all, /info), consumption disputes
 * (v2/user/sell/dispute/...), the consumption slips a user adds (v2/trade/consu/put), the message
 * centre's unread counts (v2/msg/tops) and the app's hints (v2/set/app/tips).
 */
class DisputeApi {

    /** Dispute status: 1 waiting for the merchant, 2 merchant replied, 3 proof added, 5 finished. */
    static final int OPEN = 1, PROVED = 3, FINISHED = 5;

    /** GET v2/user/sell/all/{page}/{num} (keyword: merchant name; mer_id): the user's sales, newest first {list, page_total}. */
    static Reply sellList(Request r) {
        JSONObject user = r.requireUser();
        String keyword = r.param("keyword"), merId = r.param("mer_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sell : r.store.list("sells").toJavaList(JSONObject.class)) {
            if (sell.getIntValue("user_id") != user.getIntValue("user_id")) continue;
            JSONObject shop = r.store.shop(sell.getString("shop_id"));
            if (shop == null || !merId.isEmpty() && !merId.equals(shop.getString("shop_id"))
                    || !keyword.isEmpty() && !shop.getString("shop_name").contains(keyword)) continue;
            out.add(sale(r, sell, shop));
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("ist_time"), a.getLongValue("ist_time")));
        return Reply.ok(FxApi.pageByPath(r, out, "list"));
    }

    /** GET v2/user/sell/info/{sell_id}: one of the user's sales. */
    static Reply sellInfo(Request r) {
        JSONObject sell = ownSell(r, r.requireUser(), !r.tail.isEmpty() ? r.tail.get(0) : r.param("sell_id"));
        return Reply.ok(sale(r, sell, r.store.shop(sell.getString("shop_id"))));
    }

    /**
     * A sale as Verification: its merchant, goods, whether the rebate is paid, the customer and the times.
     * Each goods has its sale_cnt (how often goods_ids lists it) and rebate, its share of the sale's rebate by
     * what it took (the last one takes what rounding leaves).
     */
    private static JSONObject sale(Request r, JSONObject sell, JSONObject shop) {
        JSONObject v = new JSONObject(true);
        v.putAll(sell);
        JSONObject detail = r.store.find("sell_details", "sell_id", sell.getString("sell_id"));
        if (detail != null) v.putAll(detail);
        v.remove("goods_ids");
        v.put("mer", MerApi.mer(r, shop));
        JSONArray goods = new JSONArray();
        JSONArray ids = detail == null ? new JSONArray() : detail.getJSONArray("goods_ids");
        int count = 0;
        double took = 0, left = sell.getDoubleValue("rebate");
        for (Object o : shop.getJSONArray("goods")) {
            JSONObject g = goods((JSONObject) o);
            int cnt = java.util.Collections.frequency(ids, g.getInteger("goods_id"));
            if (cnt == 0) continue;
            g.put("sale_cnt", cnt);
            goods.add(g);
            count += cnt;
            took += g.getDoubleValue("price") * cnt;
        }
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            double share = i == goods.size() - 1 || took <= 0 ? left
                    : Math.round(sell.getDoubleValue("rebate") * g.getDoubleValue("price") * g.getIntValue("sale_cnt") / took * 100) / 100.0;
            g.put("rebate", Math.round(share * 100) / 100.0);
            left -= share;
        }
        v.put("goods", goods);
        v.put("sale_cnt", count);
        return v;
    }

    private static JSONObject goods(JSONObject g) {
        JSONObject m = new JSONObject(true);
        m.putAll(g);
        m.put("price", g.get("price_disct"));
        return m;
    }

    private static JSONObject ownSell(Request r, JSONObject user, String id) {
        JSONObject sell = r.store.find("sells", "sell_id", id);
        if (sell == null || sell.getIntValue("user_id") != user.getIntValue("user_id")) throw new Reply.Failure(404, "核销单不存在");
        return sell;
    }

    /** GET v2/user/sell/dispute/all?offset=&limit=: the user's disputes, newest first {list}. */
    static Reply disputes(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : r.store.list("disputes").toJavaList(JSONObject.class)) {
            if (d.getIntValue("user_id") == user.getIntValue("user_id")) out.add(summary(r, d));
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        return Reply.ok(Lists.page(r, out, "list"));
    }

    /** A dispute as the lists show it: status, desc, sell_sales, the sale {sell_id, sell_no, rebate} and its merchant. */
    private static JSONObject summary(Request r, JSONObject d) {
        JSONObject sell = r.store.find("sells", "sell_id", d.getString("sell_id"));
        JSONObject shop = r.store.shop(sell.getString("shop_id"));
        JSONObject s = new JSONObject(true);
        s.put("dispute_id", d.getString("dispute_id"));
        s.put("status", d.getIntValue("status"));
        s.put("desc", d.getString("desc"));
        s.put("sell_sales", d.getDoubleValue("sell_sales"));
        s.put("created_time", d.getLongValue("created_time"));
        JSONObject v = new JSONObject(true);
        v.put("sell_id", sell.getIntValue("sell_id"));
        v.put("sell_no", sell.getString("sell_no"));
        v.put("rebate", sell.getDoubleValue("rebate"));
        s.put("sell", v);
        JSONObject mer = new JSONObject(true);
        mer.put("mer_id", shop.getString("shop_id"));
        mer.put("mer_name", shop.getString("shop_name"));
        s.put("mer", mer);
        return s;
    }

    /**
     * GET v2/user/sell/dispute/info/{dispute_id}?offset=&limit=: the dispute's thread, oldest first {list}:
     * msg_type (dispute, text, imgtext), sponsor (user, merchant, system), created_time, profiles, contents.
     */
    static Reply thread(Request r) {
        JSONObject user = r.requireUser();
        JSONObject d = own(r, user, !r.tail.isEmpty() ? r.tail.get(0) : r.param("dispute_id"));
        JSONObject s = summary(r, d);
        JSONObject shop = r.store.shop(r.store.find("sells", "sell_id", d.getString("sell_id")).getString("shop_id"));
        List<JSONObject> out = new ArrayList<>();
        JSONArray msgs = d.getJSONArray("msgs");
        for (int i = 0; i < msgs.size(); i++) {
            JSONObject m = msgs.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("msg_id", String.valueOf(i + 1));
            row.put("msg_type", m.getString("msg_type"));
            row.put("sponsor", m.getString("sponsor"));
            row.put("created_time", m.getLongValue("created_time"));
            JSONObject profile = new JSONObject(true);
            if (m.getString("sponsor").equals("user")) profile.put("headimgurl", user.getString("headimg"));
            if (m.getString("sponsor").equals("merchant")) profile.put("logo", shop.getString("logo"));
            row.put("profiles", profile.isEmpty() ? "[]" : profile.toJSONString());
            JSONObject c = new JSONObject(true);
            c.put("dispute_id", d.getString("dispute_id"));
            c.put("text", m.getString("text"));
            c.put("images", m.getJSONArray("images"));
            if (m.getString("msg_type").equals("dispute")) {
                c.put("mer_id", s.getJSONObject("mer").getString("mer_id"));
                c.put("mer_name", s.getJSONObject("mer").getString("mer_name"));
                c.put("sell_id", s.getJSONObject("sell").getIntValue("sell_id"));
                c.put("sell_no", s.getJSONObject("sell").getString("sell_no"));
                c.put("desc", d.getString("desc"));
                c.put("rebate", d.getDoubleValue("amount"));
            }
            row.put("contents", c);
            out.add(row);
        }
        return Reply.ok(Lists.page(r, out, "list"));
    }

    /** POST v2/user/sell/dispute/put (sell_id, desc, amount, images[i]): opens a dispute about one of the user's sales {dispute_id}. */
    static Reply open(Request r) {
        JSONObject user = r.requireUser();
        JSONObject sell = ownSell(r, user, r.required("sell_id", "请选择核销单"));
        String desc = r.required("desc", "请填写纠纷描述");
        JSONObject d = new JSONObject(true);
        d.put("dispute_id", r.store.nextId("disputes", "dispute_id"));
        d.put("user_id", user.getIntValue("user_id"));
        d.put("sell_id", sell.getIntValue("sell_id"));
        d.put("desc", desc);
        d.put("amount", r.doubleParam("amount", 0));
        d.put("status", OPEN);
        d.put("sell_sales", 0);
        d.put("created_time", Lists.now());
        d.put("msgs", new JSONArray());
        d.getJSONArray("msgs").add(msg("user", "dispute", "", images(r, "dispute" + d.get("dispute_id"))));
        r.store.list("disputes").add(d);
        JSONObject notice = new JSONObject(true);
        notice.put("msg_id", r.store.nextId("messages", "msg_id"));
        notice.put("user_id", user.getIntValue("user_id"));
        notice.put("msg_type", 4);
        notice.put("app_msg_type", "21");
        notice.put("title", "纠纷已提交");
        notice.put("info", "您的消费纠纷已提交，等待商家处理");
        notice.put("icon", "");
        notice.put("url", "");
        notice.put("is_read", 0);
        notice.put("msg_params", summary(r, d).toJSONString());
        notice.put("created_time", Lists.now());
        notice.put("msg_time", TradeApi.timeText(Lists.now()));
        notice.put("ist_time", Lists.now());
        r.store.list("messages").add(notice);
        JSONObject out = new JSONObject();
        out.put("dispute_id", d.getString("dispute_id"));
        return Reply.ok(out, "纠纷已提交");
    }

    /** POST v2/user/sell/dispute/proof (dispute_id, text, images[i]): adds the user's proof to an unfinished dispute. */
    static Reply proof(Request r) {
        JSONObject d = own(r, r.requireUser(), r.required("dispute_id", "缺少纠纷ID"));
        if (d.getIntValue("status") == FINISHED) return Reply.fail(1, "纠纷已完成");
        JSONArray images = images(r, "proof" + d.get("dispute_id") + "-" + d.getJSONArray("msgs").size());
        if (r.param("text").isEmpty() && images.isEmpty()) return Reply.fail(400, "请填写举证内容或添加图片");
        d.getJSONArray("msgs").add(msg("user", images.isEmpty() ? "text" : "imgtext", r.param("text"), images));
        d.put("status", PROVED);
        return Reply.ok(null, "举证已提交");
    }

    /** PUT v2/user/sell/dispute/finish (dispute_id): the user ends the dispute. */
    static Reply finish(Request r) {
        JSONObject d = own(r, r.requireUser(), r.required("dispute_id", "缺少纠纷ID"));
        if (d.getIntValue("status") == FINISHED) return Reply.fail(1, "纠纷已完成");
        d.put("status", FINISHED);
        d.getJSONArray("msgs").add(msg("system", "text", "用户已确认纠纷完成", new JSONArray()));
        return Reply.ok(null, "纠纷已完成");
    }

    private static JSONObject own(Request r, JSONObject user, String id) {
        JSONObject d = r.store.find("disputes", "dispute_id", id);
        if (d == null || d.getIntValue("user_id") != user.getIntValue("user_id")) throw new Reply.Failure(404, "纠纷不存在");
        return d;
    }

    private static JSONObject msg(String sponsor, String type, String text, JSONArray images) {
        JSONObject m = new JSONObject(true);
        m.put("sponsor", sponsor);
        m.put("msg_type", type);
        m.put("text", text);
        m.put("images", images);
        m.put("created_time", Lists.now());
        return m;
    }

    /** The request's uploaded images[0], images[1]...: one placeholder URL each, named after what they belong to. */
    private static JSONArray images(Request r, String name) {
        JSONArray out = new JSONArray();
        for (int i = 0; !r.param("images[" + i + "]").isEmpty(); i++) out.add("http://api.app.example/img/" + name + "-" + i + ".png");
        return out;
    }

    /** POST v2/trade/consu/put (mer_id, goods_ids, sales, images[i]): the user adds a consumption slip. */
    static Reply addSlip(Request r) {
        JSONObject user = r.requireUser();
        JSONObject shop = r.store.shop(r.required("mer_id", "请选择商家"));
        if (shop == null) return Reply.fail(404, "商家不存在");
        double sales = r.doubleParam("sales", 0);
        if (sales <= 0) return Reply.fail(400, "请填写消费金额");
        JSONObject slip = new JSONObject(true);
        slip.put("slip_id", r.store.nextId("slips", "slip_id"));
        slip.put("user_id", user.getIntValue("user_id"));
        slip.put("shop_id", shop.getIntValue("shop_id"));
        JSONArray ids = new JSONArray();
        for (String id : r.param("goods_ids").split(",")) if (!id.isEmpty()) ids.add(Integer.valueOf(id));
        slip.put("goods_ids", ids);
        slip.put("sales", sales);
        slip.put("images", images(r, "slip" + slip.get("slip_id")));
        slip.put("created_time", Lists.now());
        r.store.list("slips").add(slip);
        return Reply.ok(null, "消费单已提交");
    }

    /** The user's added slips as consumption slips (Consu). */
    static List<JSONObject> slips(Request r, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject slip : r.store.list("slips").toJavaList(JSONObject.class)) {
            if (slip.getIntValue("user_id") == user.getIntValue("user_id")) out.add(consu(r, slip));
        }
        return out;
    }

    /** One of the user's added slips, by its bespeak_id "S{slip_id}" (as consumption slip, or the stored slip to change). */
    static JSONObject slip(Request r, JSONObject user, String id, boolean stored) {
        JSONObject slip = r.store.find("slips", "slip_id", id.substring(1));
        if (slip == null || slip.getIntValue("user_id") != user.getIntValue("user_id")) throw new Reply.Failure(404, "消费单不存在");
        return stored ? slip : consu(r, slip);
    }

    /** A slip as Consu: bespeak_id "S{slip_id}", the merchant, goods, sales, receipt images, status "0" open or "1" cancelled. */
    private static JSONObject consu(Request r, JSONObject slip) {
        JSONObject shop = r.store.shop(slip.getString("shop_id"));
        JSONObject c = new JSONObject(true);
        c.put("bespeak_id", "S" + slip.get("slip_id"));
        c.put("created_time", slip.getLongValue("created_time"));
        c.put("shopping_time", slip.getLongValue("created_time"));
        c.put("mer", MerApi.mer(r, shop));
        JSONArray goods = new JSONArray();
        for (Object o : shop.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            if (slip.getJSONArray("goods_ids").contains(g.getInteger("goods_id"))) goods.add(goods(g));
        }
        c.put("goods", goods);
        c.put("sales", slip.getDoubleValue("sales"));
        c.put("images", slip.getJSONArray("images").toJSONString());
        c.put("status", slip.getIntValue("status") == 1 ? "1" : "0");
        return c;
    }

    /** GET v2/msg/tops: the message centre's four kinds (1 activities, 2 notices, 3 bookings, 4 disputes) with their unread counts {msg_cnt, list}. */
    static Reply tops(Request r) {
        JSONObject user = r.requireUser();
        String[] names = {"", "活动消息", "通知消息", "预约消息", "纠纷消息"};
        JSONArray list = new JSONArray();
        int total = 0;
        for (int type = 1; type <= 4; type++) {
            JSONObject last = null;
            int unread = 0;
            for (JSONObject m : r.store.list("messages").toJavaList(JSONObject.class)) {
                if (m.getIntValue("user_id") != user.getIntValue("user_id") || m.getIntValue("msg_type") != type) continue;
                if (m.getIntValue("is_read") == 0) unread++;
                if (last == null || m.getLongValue("created_time") > last.getLongValue("created_time")) last = m;
            }
            JSONObject top = new JSONObject(true);
            top.put("msg_type", type);
            top.put("top_name", names[type]);
            top.put("top_img", "");
            top.put("last_msg", last == null ? "暂无消息" : last.getString("info"));
            top.put("msg_cnt", unread);
            list.add(top);
            total += unread;
        }
        JSONObject out = new JSONObject(true);
        out.put("msg_cnt", String.valueOf(total));
        out.put("list", list);
        return Reply.ok(out);
    }

    /** GET v2/set/app/tips: the app's hints {tips: {consu, dispute}}. */
    static Reply tips(Request r) {
        JSONObject out = new JSONObject();
        out.put("tips", r.store.object("tips"));
        return Reply.ok(out);
    }
}

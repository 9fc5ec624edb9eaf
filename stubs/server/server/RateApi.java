package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reviews of shops (v2/rate/..., v3/rate/...). */
class RateApi {

    /** GET v2/rate/all: the shop's reviews, newest first, paged {rates, has_more}. */
    static Reply all(Request r) {
        List<JSONObject> rates = new ArrayList<>(ShopApi.shopOf(r).getJSONArray("rates").toJavaList(JSONObject.class));
        rates.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        return Reply.ok(Lists.page(r, rates, "rates"));
    }

    /** GET v2/rate/info: one review (rate_id). */
    static Reply info(Request r) {
        JSONObject rate = find(r.store, r.required("rate_id", "缺少点评ID"));
        return rate == null ? Reply.fail(404, "点评不存在") : Reply.ok(rate);
    }

    /** GET v2/rate/labels: the shop's review labels with their counts {labels: [{label_id, label_name, label_cnt}]}. */
    static Reply labelList(Request r) {
        JSONObject out = new JSONObject();
        out.put("labels", labels(r.store, ShopApi.shopOf(r)));
        return Reply.ok(out);
    }

    /** POST v2/rate/tipoff: reports a review (rate_id, type, fulltxt). */
    static Reply tipOff(Request r) {
        JSONObject rate = find(r.store, r.required("rate_id", "缺少点评ID"));
        if (rate == null) return Reply.fail(404, "点评不存在");
        JSONObject report = new JSONObject(true);
        report.put("rate_id", rate.get("rate_id"));
        report.put("type", r.param("type"));
        report.put("fulltxt", r.param("fulltxt"));
        JSONObject user = r.user();
        report.put("user_id", user == null ? 0 : user.get("user_id"));
        r.store.list("tipoffs").add(report);
        return Reply.ok(null, "举报成功");
    }

    /** GET v3/rate/check: what the review form offers {labels: {star_1..star_5: [label]}, star5_info: [privilege]}. */
    static Reply check(Request r) {
        r.requireUser();
        JSONObject shop = ShopApi.shopOf(r);
        JSONObject labels = new JSONObject(true);
        for (int star = 1; star <= 5; star++) labels.put("star_" + star, labels(r.store, shop));
        JSONObject out = new JSONObject(true);
        out.put("labels", labels);
        out.put("star5_info", shop.getJSONArray("privileges"));
        return Reply.ok(out);
    }

    /**
     * POST v3/rate/put (multipart shop_id, trade_id, score, fulltxt, label_ids, photo[i]; or a sale's sell_id,
     * its shop the sale's): adds the review; the order or sale becomes rated.
     */
    static Reply put(Request r) {
        JSONObject user = r.requireUser();
        JSONObject sell = r.store.find("sells", "sell_id", r.param("sell_id"));
        if (sell != null && sell.getIntValue("user_id") != user.getIntValue("user_id")) sell = null;
        if (!r.param("sell_id").isEmpty() && sell == null) return Reply.fail(404, "核销单不存在");
        if (sell != null && sell.getIntValue("rate_id") != 0) return Reply.fail(1, "该核销单已评价");
        JSONObject shop = sell != null ? r.store.shop(sell.getString("shop_id")) : ShopApi.shopOf(r);
        // the older review screen sends its rating bar's float ("4.0")
        int score = (int) Math.round(r.doubleParam("score", 0));
        if (score < 1 || score > 5) return Reply.fail(400, "请选择评分");
        JSONObject order = r.store.find("orders", "trade_id", r.param("trade_id"));
        if (order != null && order.getIntValue("user_id") != user.getIntValue("user_id")) order = null;
        if (!r.param("trade_id").isEmpty() && order == null) return Reply.fail(404, "订单不存在");
        if (order != null && order.getIntValue("rate_id") != 0) return Reply.fail(1, "该订单已评价");
        int id = 0;
        for (Object s : r.store.list("shops")) {
            for (Object o : ((JSONObject) s).getJSONArray("rates")) id = Math.max(id, ((JSONObject) o).getIntValue("rate_id"));
        }
        JSONObject rate = new JSONObject(true);
        rate.put("rate_id", id + 1);
        rate.put("user_id", user.get("user_id"));
        rate.put("nickname", user.get("nickname"));
        rate.put("headimg", user.get("headimg"));
        rate.put("score", score);
        rate.put("fulltxt", r.param("fulltxt"));
        rate.put("created_time", Lists.now());
        List<String> photos = new ArrayList<>();
        for (String name : r.params.keySet()) {
            if (name.startsWith("photo")) photos.add("http://api.app.example/img/rate" + (id + 1) + "-" + photos.size() + ".png");
        }
        rate.put("photos", photos);
        JSONArray labelIds = new JSONArray();
        for (String k : r.param("label_ids").split(",")) if (!k.trim().isEmpty()) labelIds.add(Integer.valueOf(k.trim()));
        rate.put("label_ids", labelIds);
        shop.getJSONArray("rates").add(rate);
        JSONArray all = shop.getJSONArray("rates");
        double sum = 0;
        for (Object o : all) sum += ((JSONObject) o).getDoubleValue("score");
        shop.put("score", Math.round(sum / all.size() * 10) / 10.0);
        shop.put("score_cnt", all.size());
        if (sell != null) {
            sell.put("is_rate", 1);
            sell.put("rate_id", id + 1);
        }
        if (order != null) {
            order.put("rate_id", id + 1);
            order.put("trade_status", TradeStatus.RATED);
            order.put("updated_time", Lists.now());
        }
        return Reply.ok(null, "评价成功");
    }

    /** The store's review labels, each with how many of the shop's reviews carry it. */
    static JSONArray labels(Store store, JSONObject shop) {
        JSONArray out = new JSONArray();
        for (Object o : store.list("rate_labels")) {
            JSONObject label = new JSONObject(true);
            label.putAll((JSONObject) o);
            int n = 0;
            for (Object rate : shop.getJSONArray("rates")) {
                JSONArray ids = ((JSONObject) rate).getJSONArray("label_ids");
                if (ids != null && ids.contains(label.getInteger("label_id"))) n++;
            }
            label.put("label_cnt", n);
            out.add(label);
        }
        return out;
    }

    private static JSONObject find(Store store, String rateId) {
        for (Object s : store.list("shops")) {
            for (Object o : ((JSONObject) s).getJSONArray("rates")) {
                if (rateId.equals(((JSONObject) o).getString("rate_id"))) return (JSONObject) o;
            }
        }
        return null;
    }
}

package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A merchant's goods as the older (FX-era) screens ask for them (v2/goods/...): the merchant is a shop of
 * the store (mer_id = shop_id) and its goods are the shop's goods.
 */
class GoodsApi {

    /**
     * GET v2/goods/all/{page}/{size}?mer_id=&group_id= (group 0: all): one page of the merchant's goods
     * {list, page_total, mer}; each goods with price, sales_cnt (the shop's orders) and rebate_ratio.
     */
    static Reply all(Request r) {
        JSONObject shop = merOf(r);
        String group = r.param("group_id");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : shop.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            if (group.isEmpty() || group.equals("0") || group.equals(g.getString("group_id"))) found.add(goods(r, shop, g));
        }
        int page = Math.max(1, segment(r, 0, 1)), size = Math.max(1, segment(r, 1, 8));
        int from = Math.min(found.size(), (page - 1) * size), to = Math.min(found.size(), from + size);
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<Object>(found.subList(from, to))));
        data.put("page_total", Math.max(1, (found.size() + size - 1) / size));
        data.put("mer", MerApi.mer(r, shop));
        return Reply.ok(data);
    }

    /** GET v2/goods/groups/{mer_id}: the groups the merchant's goods are in {list: [{group_id, name}]}. */
    static Reply groups(Request r) {
        JSONObject shop = r.store.shop(!r.tail.isEmpty() ? r.tail.get(0) : r.param("mer_id"));
        if (shop == null) throw new Reply.Failure(105, "商家不存在或已下线");
        Set<String> seen = new LinkedHashSet<>();
        JSONArray list = new JSONArray();
        for (Object o : shop.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            String id = g.getString("group_id");
            if (id == null || !seen.add(id)) continue;
            JSONObject group = new JSONObject(true);
            group.put("group_id", id);
            group.put("name", g.getString("group_name"));
            list.add(group);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    /**
     * GET v2/goods/info/{goods_id}: one goods with its merchant (mer_id, mer_name, mer_logo, mer_score,
     * cate_name, auth_status and deposit_status from its distribution terms, as FxApi gives them), the
     * user's is_join (a distributor of it) and its share link.
     */
    static Reply info(Request r) {
        String id = !r.tail.isEmpty() ? r.tail.get(0) : r.required("goods_id", "缺少商品ID");
        for (Object o : r.store.list("shops")) {
            JSONObject shop = (JSONObject) o;
            for (Object g : shop.getJSONArray("goods")) {
                if (!id.equals(((JSONObject) g).getString("goods_id"))) continue;
                JSONObject out = goods(r, shop, (JSONObject) g);
                JSONArray banners = new JSONArray();
                banners.add(out.getString("thumburl"));
                out.put("banners", banners.toJSONString());
                out.put("mer_id", shop.getString("shop_id"));
                out.put("mer_name", shop.getString("shop_name"));
                out.put("mer_logo", shop.getString("logo"));
                out.put("mer_score", shop.getFloatValue("score"));
                out.put("cate_name", shop.getString("cate_name"));
                JSONObject terms = r.store.find("fx_merchants", "shop_id", shop.getIntValue("shop_id"));
                FxApi.putStatuses(out, terms);
                out.put("is_join", r.user() != null && FxApi.joined(r.store, r.user(), shop) ? 1 : 0);
                out.put("share_url", shop.getString("url") + "/goods/" + id);
                out.put("share_text", out.getString("goods_name"));
                out.put("introduction", terms != null && terms.containsKey("introduction") ? terms.get("introduction") : new JSONObject());
                return Reply.ok(out);
            }
        }
        return Reply.fail(105, "商品不存在或已下架");
    }

    /** PUT v2/goods/share (goods_id, share_type): records that the signed-in user shared a goods. */
    static Reply share(Request r) {
        JSONObject user = r.requireUser();
        JSONObject share = new JSONObject(true);
        share.put("user_id", user.getIntValue("user_id"));
        share.put("goods_id", r.required("goods_id", "缺少商品ID"));
        share.put("share_type", r.param("share_type"));
        share.put("created_time", Lists.now());
        r.store.list("goods_shares").add(share);
        return Reply.ok(null, "分享成功");
    }

    static JSONObject merOf(Request r) {
        JSONObject shop = r.store.shop(r.required("mer_id", "缺少商家ID"));
        if (shop == null) throw new Reply.Failure(105, "商家不存在或已下线");
        return shop;
    }

    private static JSONObject goods(Request r, JSONObject shop, JSONObject g) {
        JSONObject out = new JSONObject(true);
        out.putAll(g);
        if (!out.containsKey("price")) out.put("price", g.get("price_disct"));
        int sales = 0;
        for (Object o : r.store.list("orders")) {
            if (shop.getString("shop_id").equals(((JSONObject) o).getString("shop_id"))) sales++;
        }
        out.put("sales_cnt", sales);
        return out;
    }

    /** The i-th trailing path segment as a number, or fallback. */
    static int segment(Request r, int i, int fallback) {
        try {
            return i < r.tail.size() ? Integer.parseInt(r.tail.get(i)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

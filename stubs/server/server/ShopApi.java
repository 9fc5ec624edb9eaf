package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Shop lists and a shop's own data (v2/shop/...). */
class ShopApi {

    /**
     * GET v2/shop/all: the city's shops filtered by what the caller sends (q, district_id, bizarea_id,
     * distance in metres, pcat_id, cat_id, supply_id and privilege_id as comma lists, resopt,
     * per_capita_start/end, buss_id), sorted by sort (0 default, 1 nearest, 2 cheapest, 3 dearest,
     * 4 most booked, 5 best rated, 6 biggest discount) and paged {shops, hasmore}.
     */
    static Reply all(Request r) {
        List<JSONObject> found = new ArrayList<>();
        // a business's branch shops (buss_id) are listed in every city, as the detail's branch_cnt counts them
        for (JSONObject shop : r.param("buss_id").isEmpty() ? Lists.inCity(r, "shops") : r.store.list("shops").toJavaList(JSONObject.class)) {
            if (matches(r, shop)) found.add(Lists.shopSummary(r, shop));
        }
        found.sort(order(r));
        return Reply.ok(Lists.page(r, found, "shops"));
    }

    /** GET v2/shop/like: shops for the user in the city, best rated first, paged by offset {shops, hasmore}. */
    static Reply like(Request r) {
        List<JSONObject> shops = Lists.shopSummaries(r, Lists.inCity(r, "shops"));
        shops.sort(Comparator.comparingDouble((JSONObject s) -> -s.getDoubleValue("score")));
        return Reply.ok(Lists.page(r, shops, "shops"));
    }

    static boolean matches(Request r, JSONObject shop) {
        String q = r.param("q");
        if (!q.isEmpty() && !(shop.getString("shop_name").contains(q) || shop.getString("cat_name").contains(q)
                || shop.getString("cate_name").contains(q) || shop.getString("bizarea_name").contains(q))) return false;
        if (!same(r, "district_id", shop) || !same(r, "bizarea_id", shop) || !same(r, "buss_id", shop)) return false;
        if (r.param("is_topbiz").equals("1") && !topBizarea(r, shop)) return false;
        String cat = r.param("cat_id");
        if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(shop.getString("cat_id")) && !cat.equals(shop.getString("pcat_id"))) return false;
        if (!same(r, "pcat_id", shop)) return false;
        double distance = r.doubleParam("distance", 0);
        if (distance > 0 && Lists.distance(r, shop) > distance) return false;
        if (!containsAll(shop, "supply_ids", r.param("supply_id"))) return false;
        if (!containsAll(shop, "privilege_id", r.param("privilege_id"))) return false;
        for (String opt : keys(r.param("resopt"))) {
            if (opt.equals("1") && full(shop)) return false;
            if (opt.equals("2") && shop.getIntValue("set_supres") != 1) return false;
            if (opt.equals("3") && shop.getIntValue("set_supbuy") != 1) return false;
        }
        double perCapita = shop.getDoubleValue("per_capita");
        double from = r.doubleParam("per_capita_start", 0), to = r.doubleParam("per_capita_end", 0);
        if (from > 0 && perCapita < from) return false;
        if (to > 0 && to < 501 && perCapita > to) return false;
        return true;
    }

    /** True when the parameter is unset ("" or "0") or equals the shop's field of the same name. */
    private static boolean same(Request r, String name, JSONObject shop) {
        String v = r.param(name);
        return v.isEmpty() || v.equals("0") || v.equals(shop.getString(name));
    }

    /** True when the shop's business area is one of its city's hot ones (is_top 1), as 热门商圈 lists them. */
    private static boolean topBizarea(Request r, JSONObject shop) {
        for (Object d : r.store.city(shop.getString("city_id")).getJSONArray("districts")) {
            for (Object b : ((JSONObject) d).getJSONArray("bizareas")) {
                if (((JSONObject) b).getString("bizarea_id").equals(shop.getString("bizarea_id"))) return ((JSONObject) b).getIntValue("is_top") == 1;
            }
        }
        return false;
    }

    private static boolean containsAll(JSONObject shop, String field, String wanted) {
        List<String> has = new ArrayList<>();
        for (Object o : shop.getJSONArray(field)) has.add(String.valueOf(o));
        return has.containsAll(keys(wanted));
    }

    private static List<String> keys(String commaList) {
        List<String> out = new ArrayList<>();
        for (String k : commaList.split(",")) if (!k.trim().isEmpty()) out.add(k.trim());
        return out;
    }

    private static Comparator<JSONObject> order(Request r) {
        Comparator<JSONObject> byId = Comparator.comparingInt(s -> s.getIntValue("shop_id"));
        switch (r.intParam("sort", 0)) {
            case 1:
                return Lists.hasPosition(r) ? Comparator.comparingDouble((JSONObject s) -> s.getDoubleValue("distance")) : byId;
            case 2:
                return Comparator.comparingDouble((JSONObject s) -> s.getDoubleValue("per_capita"));
            case 3:
                return Comparator.comparingDouble((JSONObject s) -> -s.getDoubleValue("per_capita"));
            case 4:
                return Comparator.comparingInt((JSONObject s) -> -s.getIntValue("res_cnt"));
            case 5:
                return Comparator.comparingDouble((JSONObject s) -> -s.getDoubleValue("score"));
            case 6:
                return Comparator.comparingDouble((JSONObject s) -> s.getDoubleValue("discount"));
            default:
                return Comparator.comparingInt((JSONObject s) -> -s.getIntValue("is_sign")).thenComparing(byId);
        }
    }


    /** True when the shop takes no more bookings (set_resfull 1, which the older screens read; the newer read it as is_full). */
    static boolean full(JSONObject shop) {
        return shop.getIntValue("set_resfull") == 1;
    }

    /** The shop of shop_id; an unknown one is answered with code 105 (the shop screen closes on it). */
    static JSONObject shopOf(Request r) {
        JSONObject shop = r.store.shop(r.required("shop_id", "缺少商家ID"));
        if (shop == null) throw new Reply.Failure(105, "商家不存在或已下线");
        return shop;
    }

    /**
     * GET v2/shop/attr_info: one shop with all it shows {shop: {..., privileges: [{name, icon, data}],
     * menus, env_photos, supplies, labels, hours, rates, branch_cnt, share_*}}.
     */
    static Reply detail(Request r) {
        JSONObject shop = shopOf(r);
        JSONObject out = Lists.shopSummary(r, shop);
        List<String> hours = new ArrayList<>();
        for (Object h : shop.getJSONArray("hours")) hours.add(((JSONObject) h).getString("day") + " " + ((JSONObject) h).getString("time"));
        String timeDesc = String.join("；", hours);
        JSONArray privileges = new JSONArray();
        for (Object o : shop.getJSONArray("privileges")) {
            JSONObject p = (JSONObject) o;
            JSONObject group = new JSONObject(true);
            group.put("name", p.get("name"));
            group.put("title", p.get("title"));
            group.put("icon", p.get("icon"));
            group.put("image", p.get("icon"));
            JSONObject item = new JSONObject(true);
            item.putAll(p);
            item.put("privilege_name", p.get("name"));
            item.put("desctxt", p.getString("name") + "，到店出示即可");
            item.put("rule_desc", "每桌限用一次");
            item.put("time_desc", timeDesc);
            item.put("other_desc", "");
            group.put("data", Collections.singletonList(item));
            // the older shop page reads each group as a privilege, its popup (QuanYi_View) the four texts
            if (r.older()) for (String k : new String[]{"desctxt", "time_desc", "rule_desc", "other_desc"}) group.put(k, item.get(k));
            privileges.add(group);
        }
        out.put("privileges", privileges);
        out.put("menus", shop.getJSONArray("menus"));
        List<String> photos = new ArrayList<>();
        for (Object o : shop.getJSONArray("photos")) photos.add(((JSONObject) o).getString("image"));
        out.put("env_photos", photos);
        JSONArray supplies = new JSONArray();
        for (Object o : r.store.object("filter_options").getJSONArray("supplies")) {
            JSONObject option = (JSONObject) o;
            if (!shop.getJSONArray("supply_ids").contains(option.getString("key"))) continue;
            JSONObject supply = new JSONObject(true);
            supply.put("supply_name", option.get("name"));
            supply.put("icon", "http://api.app.example/img/supply" + option.get("key") + ".png");
            supplies.add(supply);
        }
        out.put("supplies", supplies);
        out.put("labels", RateApi.labels(r.store, shop));
        out.put("rates", shop.getJSONArray("rates"));
        int branches = 0;
        for (Object o : r.store.list("shops")) {
            if (shop.getString("buss_id").equals(((JSONObject) o).getString("buss_id"))) branches++;
        }
        out.put("branch_cnt", branches);
        out.put("share_title", shop.get("shop_name"));
        out.put("share_logo", shop.get("logo"));
        out.put("share_link", shop.get("url"));
        out.put("share_summary", shop.get("fulltxt"));
        out.put("share_text", shop.getString("shop_name") + " " + shop.getString("url"));
        JSONObject data = new JSONObject();
        data.put("shop", out);
        return Reply.ok(data);
    }

    /** GET v2/shop/info: the shop as lists show it {shop}. */
    static Reply info(Request r) {
        JSONObject data = new JSONObject();
        data.put("shop", Lists.shopSummary(r, shopOf(r)));
        return Reply.ok(data);
    }

    /** GET v2/shop/menus: the shop's menu, paged {menus: [{menu_id, menu_name, price, image}], has_more}. */
    static Reply menus(Request r) {
        return Reply.ok(Lists.page(r, shopOf(r).getJSONArray("menus"), "menus"));
    }

    /** GET v2/shop/privileges: the shop's privileges in groups {privileges: [{name, icon, data}]}. */
    static Reply privileges(Request r) {
        JSONObject shop = detail(r).body.getJSONObject("data").getJSONObject("shop");
        JSONObject data = new JSONObject();
        data.put("privileges", shop.get("privileges"));
        return Reply.ok(data);
    }

    /** GET v2/shop/similar: other shops of the city in the shop's category (then its parent category) {shops}. */
    static Reply similar(Request r) {
        JSONObject shop = shopOf(r);
        List<JSONObject> same = new ArrayList<>(), near = new ArrayList<>();
        for (Object o : r.store.list("shops")) {
            JSONObject s = (JSONObject) o;
            if (s == shop || s.getIntValue("city_id") != shop.getIntValue("city_id")) continue;
            if (s.getIntValue("cat_id") == shop.getIntValue("cat_id")) same.add(Lists.shopSummary(r, s));
            else if (s.getIntValue("pcat_id") == shop.getIntValue("pcat_id")) near.add(Lists.shopSummary(r, s));
        }
        same.addAll(near);
        return Reply.ok(Lists.page(r, same, "shops"));
    }

    /** POST v2/shop/calltel: counts a call to the shop. */
    static Reply callTel(Request r) {
        JSONObject shop = shopOf(r);
        shop.put("call_cnt", shop.getIntValue("call_cnt") + 1);
        return Reply.ok(null);
    }

    /** POST v2/user/star/shop: the user follows the shop; DELETE unfollows it. */
    static Reply star(Request r) {
        JSONObject user = r.requireUser();
        Integer id = shopOf(r).getInteger("shop_id");
        JSONArray stars = user.getJSONArray("star_shop_ids");
        if (r.method.equals("DELETE")) {
            stars.remove(id);
            return Reply.ok(null, "已取消关注");
        }
        if (!stars.contains(id)) stars.add(id);
        return Reply.ok(null, "关注成功");
    }

    /** GET v2/user/star/shops: the shops the user follows, paged {shops, hasmore}. */
    static Reply starred(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> shops = new ArrayList<>();
        for (Object id : user.getJSONArray("star_shop_ids")) {
            JSONObject shop = r.store.shop(String.valueOf(id));
            if (shop != null) shops.add(Lists.shopSummary(r, shop));
        }
        return Reply.ok(Lists.page(r, shops, "shops"));
    }
}

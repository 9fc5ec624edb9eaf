package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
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
        for (JSONObject shop : Lists.inCity(r, "shops")) {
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
        String cat = r.param("cat_id");
        if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(shop.getString("cat_id")) && !cat.equals(shop.getString("pcat_id"))) return false;
        if (!same(r, "pcat_id", shop)) return false;
        double distance = r.doubleParam("distance", 0);
        if (distance > 0 && Lists.distance(r, shop) > distance) return false;
        if (!containsAll(shop, "supply_ids", r.param("supply_id"))) return false;
        if (!containsAll(shop, "privilege_id", r.param("privilege_id"))) return false;
        for (String opt : keys(r.param("resopt"))) {
            if (opt.equals("1") && shop.getIntValue("set_resfull") != 1) return false;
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
                return Lists.hasPosition(r) ? Comparator.comparingDouble((JSONObject s) -> Double.parseDouble(s.getString("distance"))) : byId;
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

}

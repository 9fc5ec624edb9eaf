package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Helpers the handlers share: city filters, paging, the list form of a shop. */
class Lists {

    /** Items of list whose city_id is the request's city (the first city when none is sent) or 0 (every city). */
    static List<JSONObject> inCity(Request r, String list) {
        int city = r.store.city(r.param("city_id")).getIntValue("area_id");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : r.store.list(list)) {
            JSONObject item = (JSONObject) o;
            int c = item.getIntValue("city_id");
            if (c == 0 || c == city) out.add(item);
        }
        return out;
    }

    /**
     * One page of items, as the caller asks: offset + limit (older screens) or page (from 1) + limit;
     * limit defaults to 10. Puts the items under key and hasmore / has_more into the result.
     */
    static JSONObject page(Request r, List<?> items, String key) {
        int limit = Math.max(1, r.intParam("limit", 10));
        int from = r.params.containsKey("offset") ? Math.max(0, r.intParam("offset", 0))
                : (Math.max(1, r.intParam("page", 1)) - 1) * limit;
        int to = Math.min(items.size(), from + limit);
        JSONObject out = new JSONObject(true);
        out.put(key, new JSONArray(from < to ? new ArrayList<Object>(items.subList(from, to)) : new ArrayList<>()));
        out.put("hasmore", to < items.size());
        out.put("has_more", to < items.size());
        out.put("page_total", (items.size() + limit - 1) / limit);
        return out;
    }

    /** A shop as lists show it: without its menus, goods, photos and reviews; with distance (metres, 0 without a position) and is_star. */
    static JSONObject shopSummary(Request r, JSONObject shop) {
        JSONObject s = new JSONObject(true);
        s.putAll(shop);
        for (String k : new String[]{"menus", "goods", "photos", "rates", "supply_ids"}) s.remove(k);
        double m = distance(r, shop);
        if (m >= 0) {
            s.put("distance", Math.round(m));
            s.put("distance_text", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
        } else {
            s.put("distance", 0);
            s.put("distance_text", "");
        }
        JSONObject user = r.user();
        JSONArray stars = user == null ? null : user.getJSONArray("star_shop_ids");
        s.put("is_star", stars != null && stars.contains(shop.getInteger("shop_id")) ? 1 : 0);
        s.put("is_full", ShopApi.full(shop));
        if (r.older()) todaysWindow(s, shop.getLongValue("set_supres_start"), shop.getLongValue("set_supres_end"));
        return s;
    }

    /**
     * The older screens read set_supres_start/end as a window of the day, in seconds since midnight
     * (util/DataUtils.compareTime; 0 to 86400 is the whole day): the part of today the stored window
     * (from, to in seconds since 1970) covers, 0 to 0 when it covers none of it.
     */
    static void todaysWindow(JSONObject s, long from, long to) {
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        long start = Math.max(0, Math.min(86400, from - midnight)), end = Math.max(0, Math.min(86400, to - midnight));
        s.put("set_supres_start", start < end ? start : 0);
        s.put("set_supres_end", start < end ? end : 0);
    }

    static List<JSONObject> shopSummaries(Request r, List<JSONObject> shops) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject shop : shops) out.add(shopSummary(r, shop));
        return out;
    }

    static boolean hasPosition(Request r) {
        double lng = r.doubleParam("longitude", Double.NaN), lat = r.doubleParam("latitude", Double.NaN);
        return !Double.isNaN(lng) && !Double.isNaN(lat) && !(lng == 0 && lat == 0);
    }

    /** Metres from the longitude/latitude the caller sent to the shop, or -1 when none was sent. */
    static double distance(Request r, JSONObject shop) {
        if (!hasPosition(r)) return -1;
        double lng = r.doubleParam("longitude", 0), lat = r.doubleParam("latitude", 0);
        double lng2 = shop.getDoubleValue("area_lng"), lat2 = shop.getDoubleValue("area_lat");
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

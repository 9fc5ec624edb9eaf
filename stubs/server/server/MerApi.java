package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shops as the older (FX-era) screens call them, merchants (mer_*): the rebate ranking, a merchant's
 * identity and its photo albums (v2/shop/top, v2/shop/identify/{mer_id}, mer/photos).
 */
class MerApi {

    /** GET v2/shop/top?limit=: the merchants by the rebate they paid out, most first {list, mer_cnt: how many merchants there are}. */
    static Reply top(Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (Object shop : r.store.list("shops")) found.add(mer(r, (JSONObject) shop));
        found.sort((a, b) -> Double.compare(b.getDoubleValue("rebate_sum"), a.getDoubleValue("rebate_sum")));
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<Object>(found.subList(0, Math.min(found.size(), Math.max(1, r.intParam("limit", 10)))))));
        data.put("mer_cnt", found.size());
        return Reply.ok(data);
    }

    /** GET v2/shop/identify/{mer_id}: the merchant with its identity and deposit state {shop}. */
    static Reply identify(Request r) {
        JSONObject shop = r.store.shop(!r.tail.isEmpty() ? r.tail.get(0) : r.param("mer_id"));
        if (shop == null) throw new Reply.Failure(105, "商家不存在或已下线");
        JSONObject data = new JSONObject(true);
        data.put("shop", mer(r, shop));
        return Reply.ok(data);
    }

    /**
     * GET mer/photos?shop_id=: the shop's photos as albums, one per photo title, in the order they first
     * appear {list: [{album_name, urls: [image...]}]}.
     */
    static Reply photos(Request r) {
        JSONObject shop = r.store.shop(r.required("shop_id", "缺少商家ID"));
        if (shop == null) throw new Reply.Failure(105, "商家不存在或已下线");
        java.util.Map<String, JSONArray> albums = new java.util.LinkedHashMap<>();
        for (Object o : shop.getJSONArray("photos")) {
            JSONObject photo = (JSONObject) o;
            albums.computeIfAbsent(photo.getString("title"), k -> new JSONArray()).add(photo.getString("image"));
        }
        JSONArray list = new JSONArray();
        for (java.util.Map.Entry<String, JSONArray> e : albums.entrySet()) {
            JSONObject album = new JSONObject(true);
            album.put("album_name", e.getKey());
            album.put("urls", e.getValue());
            list.add(album);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    /**
     * A shop as a merchant: mer_id, mer_name, addr_detail, the range of its goods' rebate ratios, and
     * rebate_sum / total_rebate, the rebate on what its paid orders took (pay_amount x the top ratio);
     * auth_status and deposit_status as its distribution terms give them (FxApi.putStatuses, as on its goods
     * page), which its certification record (MRenZhengActivity) agrees with.
     */
    static JSONObject mer(Request r, JSONObject shop) {
        JSONObject m = Lists.shopSummary(r, shop);
        m.put("mer_id", shop.getString("shop_id"));
        m.put("mer_name", shop.getString("shop_name"));
        m.put("addr_detail", shop.getString("area_addr"));
        int min = Integer.MAX_VALUE, max = 0;
        for (Object o : shop.getJSONArray("goods")) {
            int ratio = ((JSONObject) o).getIntValue("rebate_ratio");
            min = Math.min(min, ratio);
            max = Math.max(max, ratio);
        }
        if (min > max) min = max;
        m.put("rebate_ratio_min", String.valueOf(min));
        m.put("rebate_ratio_max", String.valueOf(max));
        double paid = 0;
        for (Object o : r.store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (shop.getString("shop_id").equals(order.getString("shop_id")) && order.getIntValue("pay_status") == 1) paid += order.getDoubleValue("pay_amount");
        }
        double rebate = Math.round(paid * max) / 100.0;
        m.put("rebate_sum", rebate);
        m.put("total_rebate", String.format("%.2f", rebate));
        FxApi.putStatuses(m, r.store.find("fx_merchants", "shop_id", shop.getIntValue("shop_id")));
        // the certification and deposit the store holds for the merchant (MRenZhengActivity); without one, neither
        JSONObject identify = r.store.find("mer_identify", "shop_id", shop.get("shop_id"));
        if (identify != null) {
            m.putAll(identify);
        } else {
            m.put("identify_company_desc", "商家尚未通过企业工商信息认证");
            m.put("company_identify", "0");
            m.put("identify_rebate_desc", "商家尚未缴纳返利保证金");
            m.put("rebate_identify", "0");
        }
        return m;
    }
}

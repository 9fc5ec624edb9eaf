package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** App set-up, adverts, specials, search words and the home page (v2/set/..., v3/page/home, v3/activity/banner). */
class AppApi {

    /** POST v2/set/app/start_up: records the device report; answers the update the reported version needs (type 3: none). */
    static Reply startUp(Request r) {
        JSONObject report = new JSONObject(true);
        report.putAll(r.params);
        report.put("time", Lists.now());
        r.store.list("startups").add(report);
        JSONObject update = new JSONObject(true);
        update.putAll(r.store.object("soft_update"));
        if (compareVersions(r.param("appv"), update.getString("appv")) >= 0) update.put("update_type", 3);
        return Reply.ok(update);
    }

    /** GET v2/set/advert/start_page: the city's start-page advert running now (a city's own before the general one). */
    static Reply startPage(Request r) {
        long now = Lists.now();
        JSONObject found = null;
        for (JSONObject ad : Lists.inCity(r, "start_pages")) {
            if (ad.getLongValue("start_time") > now || ad.getLongValue("end_time") < now) continue;
            if (found == null || found.getIntValue("city_id") == 0) found = ad;
        }
        return Reply.ok(found != null ? found : new JSONObject());
    }

    /** GET v2/set/app/sys_config: the app's web links (LinkWap). */
    static Reply sysConfig(Request r) {
        // the older sale detail (MHX_Detail_ACtivity) reads the same links under data.links
        JSONObject out = new JSONObject(true);
        out.putAll(r.store.object("link_wap"));
        out.put("links", r.store.object("link_wap"));
        return Reply.ok(out);
    }

    /** GET v2/set/advert/banner: the banners of a place (home by default; type 3 the find tab's) in the city, each with its image as img too; PUT counts a click on ab_id. */
    static Reply banners(Request r) {
        if (r.method.equals("PUT")) {
            JSONObject banner = r.store.find("banners", "ab_id", r.required("ab_id", "缺少广告ID"));
            if (banner == null) return Reply.fail(404, "广告不存在");
            banner.put("click_cnt", banner.getIntValue("click_cnt") + 1);
            return Reply.ok(null);
        }
        String place = r.param("type").equals("3") ? "find" : r.param("place").isEmpty() ? "home" : r.param("place");
        JSONArray out = new JSONArray();
        for (JSONObject b : Lists.inCity(r, "banners")) {
            if (!place.equals(b.getString("place"))) continue;
            JSONObject banner = new JSONObject(true);
            banner.putAll(b);
            banner.put("img", b.get("image"));
            out.add(banner);
        }
        return Reply.ok(out);
    }

    /** GET v2/set/advert/spec (and v2/set/spec/all): the city's specials as banners {spec_id, image, title, url}. */
    static Reply specBanners(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject s : Lists.inCity(r, "specials")) {
            JSONObject b = new JSONObject(true);
            b.put("spec_id", s.get("spec_id"));
            b.put("image", s.get("image"));
            b.put("title", s.get("spec_name"));
            b.put("url", s.get("url"));
            out.add(b);
        }
        return Reply.ok(out);
    }

    /** GET v2/set/spec/pages: the city's specials with their shops. */
    static Reply specPages(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject s : Lists.inCity(r, "specials")) out.add(special(r, s));
        return Reply.ok(out);
    }

    /** GET v2/set/spec/page_info: one special (spec_id) with its shops. */
    static Reply specInfo(Request r) {
        JSONObject s = r.store.find("specials", "spec_id", r.required("spec_id", "缺少专题ID"));
        return s == null ? Reply.fail(404, "专题不存在") : Reply.ok(special(r, s));
    }

    static JSONObject special(Request r, JSONObject s) {
        JSONObject out = new JSONObject(true);
        out.putAll(s);
        out.remove("shop_ids");
        List<JSONObject> shops = new ArrayList<>();
        for (Object id : s.getJSONArray("shop_ids")) {
            JSONObject shop = r.store.shop(String.valueOf(id));
            if (shop == null) continue;
            JSONObject brief = Lists.shopSummary(r, shop);
            // the special's cards open the shop in the app; a 限时抢购 (with its end_time) counts down the seconds left
            brief.put("url", "app://dalu/shop_info?shop_id=" + id);
            if (s.containsKey("end_time")) brief.put("left_time", Math.max(0, s.getLongValue("end_time") - Lists.now()));
            shops.add(brief);
        }
        out.put("shops", shops);
        return out;
    }

    /** GET v2/set/search/hotwords: the city's hot words {words: [{word, url}]}. */
    static Reply hotWords(Request r) {
        JSONArray words = new JSONArray();
        for (JSONObject w : Lists.inCity(r, "hotwords")) {
            JSONObject word = new JSONObject(true);
            word.put("word", w.get("word"));
            word.put("url", w.get("url"));
            words.add(word);
        }
        JSONObject out = new JSONObject();
        out.put("words", words);
        return Reply.ok(out);
    }

    /** GET v2/set/friend/tags: the tags a customer can be given {tags: [title]}. */
    static Reply friendTags(Request r) {
        JSONArray tags = new JSONArray();
        for (Object t : r.store.list("friend_tags")) tags.add(((JSONObject) t).getString("title"));
        JSONObject out = new JSONObject();
        out.put("tags", tags);
        return Reply.ok(out);
    }

    /** GET v2/set/search/placeholder: the search box's hint for the city {word, url}. */
    static Reply placeholder(Request r) {
        JSONObject found = null;
        for (JSONObject p : Lists.inCity(r, "placeholders")) {
            if (found == null || found.getIntValue("city_id") == 0) found = p;
        }
        JSONObject out = new JSONObject();
        out.put("word", found == null ? "" : found.getString("word"));
        out.put("url", "");
        return Reply.ok(out);
    }

    /** GET v2/set/search/suggest: category names, and shop names of the city (city_id, or its name as city; none without), holding q (the older FX search sends wd) {suggests: [{suggestion, word, url}]}, to the older host the array itself; none for an empty q. */
    static Reply suggest(Request r) {
        String q = r.param("q");
        if (q.isEmpty()) q = r.param("wd");
        JSONArray out = new JSONArray();
        if (!q.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (JSONObject c : r.store.list("categories").toJavaList(JSONObject.class)) names.add(c.getString("cat_name"));
            JSONObject named = r.store.find("cities", "area_name", r.param("city"));
            if (r.param("city_id").isEmpty() && named != null) r.params.put("city_id", named.getString("area_id"));
            if (!r.param("city_id").isEmpty()) for (JSONObject s : Lists.inCity(r, "shops")) names.add(s.getString("shop_name"));
            for (String name : names) {
                if (!name.contains(q) || out.size() >= 10) continue;
                JSONObject item = new JSONObject(true);
                item.put("suggestion", name);
                item.put("word", name);
                item.put("url", "");
                out.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("suggests", out);
        return Reply.ok(r.older() ? out : data);
    }

    /** GET v2/set/search/filter_options: the reservation, privilege and supply filters {reserves, privileges, supplies} of {name, key}. */
    static Reply filterOptions(Request r) {
        return Reply.ok(r.store.object("filter_options"));
    }

    /**
     * GET v3/page/home: the city's home page {banners, categories, specials, shops}: home banners, top
     * categories, specials with their shops, and the city's shops nearest first (best rated without a position).
     */
    static Reply home(Request r) {
        JSONObject out = new JSONObject(true);
        JSONArray banners = new JSONArray();
        for (JSONObject b : Lists.inCity(r, "banners")) if ("home".equals(b.getString("place"))) banners.add(b);
        out.put("banners", banners);
        out.put("categories", CategoryApi.children(r.store, 0));
        JSONArray specials = new JSONArray();
        // the newer home has no row for the older home's special types (MainTabAdapter: BANNED)
        for (JSONObject s : Lists.inCity(r, "specials")) if (!java.util.Arrays.asList(2, 3, 5, 6, 9).contains(s.getIntValue("type"))) specials.add(special(r, s));
        out.put("specials", specials);
        List<JSONObject> shops = Lists.shopSummaries(r, Lists.inCity(r, "shops"));
        shops.sort(Lists.hasPosition(r)
                ? Comparator.comparingDouble((JSONObject s) -> s.getDoubleValue("distance"))
                : Comparator.comparingDouble((JSONObject s) -> -s.getDoubleValue("score")));
        out.put("shops", shops);
        return Reply.ok(out);
    }

    /**
     * GET v3/activity/banner: the pop-up of the home page: for a signed-in user with a reservation under
     * way, type 2 with the order's link (trade.url); else type 1 with the city's activity image (act).
     */
    static Reply activityBanner(Request r) {
        JSONObject user = r.user();
        if (user != null) {
            for (Object o : r.store.list("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getIntValue("user_id") == user.getIntValue("user_id") && TradeStatus.underWay(order)) {
                    JSONObject out = new JSONObject(true);
                    out.put("type", 2);
                    JSONObject trade = new JSONObject();
                    trade.put("url", "app://dalu/trade_info?trade_id=" + order.get("trade_id"));
                    out.put("trade", trade);
                    return Reply.ok(out);
                }
            }
        }
        List<JSONObject> found = Lists.inCity(r, "dialog_banners");
        return Reply.ok(found.isEmpty() ? new JSONObject() : found.get(found.size() - 1));
    }

    /** Compares dotted version numbers: negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The older distribution (FX) era's calls: withdrawal log, share income, merchants to pick, merchant search and joining as a distributor. Their paths
 * page by trailing segments ".../page_no/page_num" (Router's "*" routes); the lists answer under "list"
 * (or the key the screen reads) with page_total.
 */
class FxApi {

    /** GET v2/user/cash/logs/{page_no}/{page_num}: the user's withdrawals, newest first {cash_logs, page_total}. */
    static Reply cashLogs(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> logs = new ArrayList<>();
        for (JSONObject rec : r.store.list("accounts").toJavaList(JSONObject.class)) {
            if (rec.getIntValue("user_id") != user.getIntValue("user_id") || rec.getIntValue("kind") != 3) continue;
            JSONObject log = new JSONObject(true);
            log.put("cash", String.valueOf(-rec.getDoubleValue("money")));
            log.put("cash_type", rec.getString("typetxt"));
            log.put("log_time", rec.getLongValue("created_time"));
            log.put("is_success", String.valueOf(rec.getIntValue("is_success")));
            logs.add(log);
        }
        logs.sort((a, b) -> Long.compare(b.getLongValue("log_time"), a.getLongValue("log_time")));
        return Reply.ok(pageByPath(r, logs, "cash_logs"));
    }

    /** GET v2/user/income/share/{page_no}/{page_num} (date_type: the last 7, 30 or 90 days): the user's share income, newest first, each with its month's total {list, page_total}. */
    static Reply shareIncome(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject in : r.store.list("share_incomes").toJavaList(JSONObject.class)) {
            if (in.getIntValue("user_id") == user.getIntValue("user_id") && inWindow(r, in.getLongValue("log_time"))) mine.add(in);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject in : mine) {
            double month = 0;
            for (JSONObject other : mine) {
                if (month(other.getLongValue("log_time")) == month(in.getLongValue("log_time"))) month += other.getDoubleValue("income");
            }
            JSONObject row = new JSONObject(true);
            row.putAll(in);
            row.put("mouth_income", Math.round(month * 100) / 100.0);
            out.add(row);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("log_time"), a.getLongValue("log_time")));
        return Reply.ok(pageByPath(r, out, "list"));
    }

    /** GET v2/user/star/shops/{page_no}/{page_num} (keyword, in the name): the user's favourite merchants as the FX era names them (mer_id, mer_name, their distribution terms, rebate_sum: the share income they brought) {list, page_total}. */
    static Reply merchants(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> list = new ArrayList<>();
        for (Object id : user.getJSONArray("star_shop_ids")) {
            JSONObject shop = r.store.shop(String.valueOf(id));
            if (shop == null || !shop.getString("shop_name").contains(r.param("keyword"))) continue;
            JSONObject mer = Lists.shopSummary(r, shop);
            mer.put("mer_id", shop.getString("shop_id"));
            mer.put("mer_name", shop.getString("shop_name"));
            JSONObject terms = fxTerms(r.store, shop);
            if (terms != null) mer.putAll(terms);
            double rebate = 0;
            for (JSONObject in : r.store.list("share_incomes").toJavaList(JSONObject.class)) {
                if (in.getIntValue("user_id") == user.getIntValue("user_id") && in.getIntValue("shop_id") == shop.getIntValue("shop_id")) {
                    rebate += in.getDoubleValue("income");
                }
            }
            mer.put("rebate_sum", Math.round(rebate * 100) / 100.0);
            list.add(mer);
        }
        return Reply.ok(pageByPath(r, list, "list"));
    }

    /** GET v2/user/income/share_chart (date_type): the share income of the window by day {read_total_cnt, income_sum, list: [{date, income, read_cnt}]}. */
    static Reply shareChart(Request r) {
        JSONObject user = r.requireUser();
        java.util.TreeMap<String, JSONObject> days = new java.util.TreeMap<>();
        int reads = 0;
        double sum = 0;
        for (JSONObject in : r.store.list("share_incomes").toJavaList(JSONObject.class)) {
            if (in.getIntValue("user_id") != user.getIntValue("user_id") || !inWindow(r, in.getLongValue("log_time"))) continue;
            JSONObject day = days.computeIfAbsent(day(in.getLongValue("log_time")), FxApi::dayRow);
            day.put("income", round(day.getDoubleValue("income") + in.getDoubleValue("income")));
            day.put("read_cnt", day.getIntValue("read_cnt") + in.getIntValue("read_cnt"));
            reads += in.getIntValue("read_cnt");
            sum += in.getDoubleValue("income");
        }
        JSONObject data = new JSONObject(true);
        data.put("read_total_cnt", String.valueOf(reads));
        data.put("income_sum", String.valueOf(round(sum)));
        data.put("list", new JSONArray(new ArrayList<Object>(days.values())));
        return Reply.ok(data);
    }

    /**
     * GET v2/user/income/sell/{page_no}/{page_num} (date_type, keyword: in the merchant's name): the rebates
     * the user earned on sales as a distributor, newest first, with the merchant's name, logo, category and
     * its auth/deposit status {list, page_total}.
     */
    static Reply sellList(Request r) {
        String keyword = r.param("keyword");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sell : sells(r)) {
            if (!keyword.isEmpty() && !sell.getString("mer_name").contains(keyword)) continue;
            out.add(sell);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("ist_time"), a.getLongValue("ist_time")));
        return Reply.ok(pageByPath(r, out, "list"));
    }

    /** GET v2/user/income/sell_chart (date_type): the window's sales and rebates by day {sales_sum, rebate_sum, list: [{date, sales, rebate}]}. */
    static Reply sellChart(Request r) {
        java.util.TreeMap<String, JSONObject> days = new java.util.TreeMap<>();
        double sales = 0, rebate = 0;
        for (JSONObject sell : sells(r)) {
            JSONObject day = days.computeIfAbsent(day(sell.getLongValue("ist_time")), FxApi::dayRow);
            day.put("sales", round(day.getDoubleValue("sales") + sell.getDoubleValue("sales")));
            day.put("rebate", round(day.getDoubleValue("rebate") + sell.getDoubleValue("rebate")));
            sales += sell.getDoubleValue("sales");
            rebate += sell.getDoubleValue("rebate");
        }
        JSONObject data = new JSONObject(true);
        data.put("sales_sum", String.valueOf(round(sales)));
        data.put("rebate_sum", String.valueOf(round(rebate)));
        data.put("list", new JSONArray(new ArrayList<Object>(days.values())));
        return Reply.ok(data);
    }

    /** The user's sales in the request's date window, each with its merchant's name, logo, category and status. */
    private static List<JSONObject> sells(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sell : r.store.list("sells").toJavaList(JSONObject.class)) {
            if (sell.getIntValue("user_id") != user.getIntValue("user_id") || !inWindow(r, sell.getLongValue("ist_time"))) continue;
            JSONObject shop = r.store.shop(sell.getString("shop_id"));
            if (shop == null) continue;
            JSONObject row = new JSONObject(true);
            row.putAll(sell);
            row.put("mer_name", shop.getString("shop_name"));
            row.put("mer_logo", shop.getString("logo"));
            row.put("cate_name", shop.getString("cate_name"));
            putStatuses(row, fxTerms(r.store, shop));
            out.add(row);
        }
        return out;
    }

    /** Whether a time (seconds) lies in the window date_type asks: 1 the last 7 days, 2 the last 30, 3 the last 90; none: any time. */
    private static boolean inWindow(Request r, long seconds) {
        int type = r.intParam("date_type", 0);
        int days = type == 1 ? 7 : type == 2 ? 30 : type == 3 ? 90 : 0;
        return days == 0 || seconds >= Lists.now() - days * 86400L;
    }

    private static String day(long seconds) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new java.util.Date(seconds * 1000));
    }

    private static JSONObject dayRow(String date) {
        JSONObject row = new JSONObject(true);
        row.put("date", date);
        return row;
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /**
     * GET v2/shop/info/{mer_id}: a merchant's distribution terms: the merchant (FX form) with its
     * introduction (contacts, discount, products, payment, formula, hours) and share_text, the text a
     * distributor copies: name, address and rebate range {shop}.
     */
    static Reply merDetail(Request r) {
        JSONObject shop = r.store.shop(r.tail.get(0));
        if (shop == null || fxTerms(r.store, shop) == null) return Reply.fail(404, "商家不存在");
        JSONObject m = merchant(r, shop);
        String ratio = m.getString("rebate_ratio_min").equals(m.getString("rebate_ratio_max"))
                ? m.getString("rebate_ratio_max") + "%" : m.getString("rebate_ratio_min") + "%-" + m.getString("rebate_ratio_max") + "%";
        m.put("share_text", shop.getString("shop_name") + "（" + shop.getString("area_addr") + "）返利" + ratio);
        JSONObject data = new JSONObject(true);
        data.put("shop", m);
        return Reply.ok(data);
    }

    /** GET v2/set/search/hot (city_id): the city's hot search words, a plain array of strings. */
    static Reply hotSearch(Request r) {
        JSONArray words = new JSONArray();
        for (JSONObject w : Lists.inCity(r, "hotwords")) words.add(w.getString("word"));
        return Reply.ok(words);
    }

    /**
     * GET v2/shop/search (offset, limit, city_id, district_id, area_trade_id, ic_id: category or its parent,
     * wd: in the name or category): the city's merchants that take distributors {list, has_more}.
     */
    static Reply search(Request r) {
        String wd = r.param("wd"), district = r.param("district_id"), trade = r.param("area_trade_id"), cat = r.param("ic_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject shop : Lists.inCity(r, "shops")) {
            if (fxTerms(r.store, shop) == null) continue;
            if (!wd.isEmpty() && !(shop.getString("shop_name").contains(wd) || shop.getString("cat_name").contains(wd))) continue;
            if (!district.isEmpty() && !district.equals("0") && !district.equals(shop.getString("district_id"))) continue;
            if (!trade.isEmpty() && !trade.equals("0") && !trade.equals(shop.getString("bizarea_id"))) continue;
            if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(shop.getString("cat_id")) && !cat.equals(shop.getString("pcat_id"))) continue;
            found.add(merchant(r, shop));
        }
        return Reply.ok(Lists.page(r, found, "list"));
    }

    /** GET v2/area/recom_trade (city_id): the city's top business areas {cities: [{area_trade_id, area_trade_name, pinyin, parent_id}]}. */
    static Reply recomTrades(Request r) {
        JSONArray out = new JSONArray();
        for (Object o : r.store.city(r.param("city_id")).getJSONArray("districts")) {
            JSONObject d = (JSONObject) o;
            for (Object b : d.getJSONArray("bizareas")) {
                JSONObject biz = (JSONObject) b;
                if (biz.getIntValue("is_top") != 1) continue;
                JSONObject t = new JSONObject(true);
                t.put("area_trade_id", biz.getString("bizarea_id"));
                t.put("area_trade_name", biz.getString("bizarea_name"));
                t.put("pinyin", "");
                t.put("parent_id", d.getString("area_id"));
                out.add(t);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("cities", out);
        return Reply.ok(data);
    }

    /** GET v2/user/star/shop/{mer_id}: a merchant's distribution card (ConfirmFX) with the user's is_join. */
    static Reply joinInfo(Request r) {
        JSONObject shop = r.store.shop(r.tail.get(0));
        if (shop == null || fxTerms(r.store, shop) == null) return Reply.fail(404, "商家不存在");
        JSONObject m = merchant(r, shop);
        m.put("mer_logo", shop.getString("logo"));
        m.put("addr_detail", shop.getString("area_addr"));
        m.put("desc", shop.getString("fulltxt"));
        return Reply.ok(m);
    }

    /** PUT v2/user/star/shop (mer_id): the user becomes a distributor of the merchant {sell_user_cnt}. */
    static Reply join(Request r) {
        JSONObject user = r.requireUser();
        JSONObject shop = r.store.shop(r.required("mer_id", "缺少商家ID"));
        if (shop == null || fxTerms(r.store, shop) == null) return Reply.fail(404, "商家不存在");
        if (joined(r.store, user, shop)) return Reply.fail(1, "已经是该商家的分销商");
        JSONObject j = new JSONObject(true);
        j.put("user_id", user.get("user_id"));
        j.put("shop_id", shop.get("shop_id"));
        j.put("created_time", Lists.now());
        r.store.list("fx_joins").add(j);
        JSONObject out = new JSONObject(true);
        out.put("sell_user_cnt", joinCount(r.store, shop));
        return Reply.ok(out, "添加成功");
    }

    /** A merchant as the FX lists show it: the shop with mer_* names, its distribution terms, distributors and the user's is_join. */
    private static JSONObject merchant(Request r, JSONObject shop) {
        JSONObject m = Lists.shopSummary(r, shop);
        m.put("mer_id", shop.getString("shop_id"));
        m.put("mer_name", shop.getString("shop_name"));
        m.putAll(fxTerms(r.store, shop));
        m.put("sell_user_cnt", joinCount(r.store, shop));
        JSONObject user = r.user();
        m.put("is_join", user != null && joined(r.store, user, shop) ? 1 : 0);
        return m;
    }

    /** A merchant's auth_status and deposit_status as its distribution terms give them, 0 without terms. */
    static void putStatuses(JSONObject row, JSONObject terms) {
        row.put("auth_status", terms == null ? 0 : terms.getIntValue("auth_status"));
        row.put("deposit_status", terms == null ? 0 : terms.getIntValue("deposit_status"));
    }

    private static JSONObject fxTerms(Store store, JSONObject shop) {
        JSONObject t = store.find("fx_merchants", "shop_id", shop.getIntValue("shop_id"));
        if (t == null) return null;
        JSONObject terms = new JSONObject(true);
        terms.putAll(t);
        return terms;
    }

    static boolean joined(Store store, JSONObject user, JSONObject shop) {
        for (JSONObject j : store.list("fx_joins").toJavaList(JSONObject.class)) {
            if (j.getIntValue("user_id") == user.getIntValue("user_id") && j.getIntValue("shop_id") == shop.getIntValue("shop_id")) return true;
        }
        return false;
    }

    private static int joinCount(Store store, JSONObject shop) {
        int n = 0;
        for (JSONObject j : store.list("fx_joins").toJavaList(JSONObject.class)) {
            if (j.getIntValue("shop_id") == shop.getIntValue("shop_id")) n++;
        }
        return n;
    }

    /** A page of items as the path's trailing page_no/page_num ask (Lists.page). */
    static JSONObject pageByPath(Request r, List<?> items, String key) {
        if (r.tail.size() >= 2) {
            r.params.put("page", r.tail.get(r.tail.size() - 2));
            r.params.put("limit", r.tail.get(r.tail.size() - 1));
        }
        return Lists.page(r, items, key);
    }

    private static int month(long seconds) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.setTimeInMillis(seconds * 1000);
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }
}

package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The older distribution (FX) era's calls: withdrawal log, share income, merchants to pick. Their paths
 * page by trailing segments ".../page_no/page_num" (Router's "*" routes); the lists answer under "list"
 * (or the key the screen reads) with page_total.
 */
class FxApi {

    /** GET v2/user/cash/logs/{page_no}/{page_num}: the user's withdrawals, newest first {cash_logs, page_total}. */
    static Reply cashLogs(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> logs = new ArrayList<>();
        for (JSONObject rec : r.store.list("accounts").toJavaList(JSONObject.class)) {
            if (rec.getIntValue("user_id") != user.getIntValue("user_id") || rec.getIntValue("idc") != 3) continue;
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

    /** GET v2/user/income/share/{page_no}/{page_num}: the user's share income, newest first, each with its month's total {list, page_total}. */
    static Reply shareIncome(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject in : r.store.list("share_incomes").toJavaList(JSONObject.class)) {
            if (in.getIntValue("user_id") == user.getIntValue("user_id")) mine.add(in);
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

    /** GET v2/user/star/shops/{page_no}/{page_num}: the user's favourite merchants as the FX era names them (mer_id, mer_name, rebate_sum: the share income they brought) {list, page_total}. */
    static Reply merchants(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> list = new ArrayList<>();
        for (Object id : user.getJSONArray("star_shop_ids")) {
            JSONObject shop = r.store.shop(String.valueOf(id));
            if (shop == null) continue;
            JSONObject mer = Lists.shopSummary(r, shop);
            mer.put("mer_id", shop.getString("shop_id"));
            mer.put("mer_name", shop.getString("shop_name"));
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

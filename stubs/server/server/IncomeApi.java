package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

/** Income as the older (FX-era) screens read it: today's for the signed-in user, the users' ranking and the platform totals, all from the account records. */
class IncomeApi {

    /**
     * GET v2/user/income/tops: the users by what the account records credited them, most first, with the
     * platform totals and the caller's own line {users: [{nick_name, headimgurl, total_in}], user_cnt, income_total, btm_info}.
     */
    static Reply tops(Request r) {
        JSONArray users = new JSONArray();
        for (Object o : r.store.list("users")) {
            JSONObject user = (JSONObject) o;
            JSONObject top = new JSONObject(true);
            top.put("nick_name", user.getString("nickname"));
            top.put("headimgurl", user.getString("headimg"));
            top.put("total_in", String.format("%.2f", income(r, user.getIntValue("user_id"))));
            users.add(top);
        }
        users.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("total_in"), ((JSONObject) a).getDoubleValue("total_in")));
        JSONObject data = (JSONObject) baseData(r).body.get("data");
        data.put("users", users);
        JSONObject me = r.user();
        data.put("btm_info", me == null ? "登录后查看我的收益" : String.format("我已赚取￥%.2f", income(r, me.getIntValue("user_id"))));
        return Reply.ok(data);
    }

    /** GET v2/set/app/base_data: how many users there are and what the account records credited them all {user_cnt, income_total}, and the merchants' contact {mer_settled}. */
    static Reply baseData(Request r) {
        double total = 0;
        for (Object o : r.store.list("users")) total += income(r, ((JSONObject) o).getIntValue("user_id"));
        JSONObject data = new JSONObject(true);
        data.put("user_cnt", r.store.list("users").size());
        data.put("income_total", String.format("%.2f", total));
        data.put("mer_settled", r.store.object("mer_settled"));
        return Reply.ok(data);
    }

    private static double income(Request r, int userId) {
        double in = 0;
        for (Object o : r.store.list("accounts")) {
            JSONObject rec = (JSONObject) o;
            if (rec.getIntValue("user_id") == userId && rec.getDoubleValue("money") > 0) in += rec.getDoubleValue("money");
        }
        return in;
    }

    /** GET v2/user/income/status: today's income by its kind, from the account records [{name, value}]. */
    static Reply status(Request r) {
        JSONObject user = r.requireUser();
        long today = LocalDate.now(ZoneId.systemDefault()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        Map<String, Double> kinds = new LinkedHashMap<>();
        for (Object o : r.store.list("accounts")) {
            JSONObject rec = (JSONObject) o;
            double money = rec.getDoubleValue("money");
            if (rec.getIntValue("user_id") == user.getIntValue("user_id") && money > 0 && rec.getLongValue("created_time") >= today) {
                kinds.merge(rec.getString("typetxt"), money, Double::sum);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Double> e : kinds.entrySet()) {
            JSONObject kind = new JSONObject(true);
            kind.put("name", e.getKey());
            kind.put("value", e.getValue());
            list.add(kind);
        }
        return Reply.ok(list);
    }
}

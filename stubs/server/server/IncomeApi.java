package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

/** The signed-in user's income as the older (FX-era) profit screen reads it (v2/user/income/...). */
class IncomeApi {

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

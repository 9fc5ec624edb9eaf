package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The wallet: balance, its records, withdrawal and withdrawal accounts (v2/user/account/..., v2/user/cash/..., v2/user/cash_card/...). */
class AccountApi {

    static final double CASH_MAX = 5000;

    /** GET v2/user/account/balance: {balance}. */
    static Reply balance(Request r) {
        JSONObject out = new JSONObject();
        out.put("balance", r.requireUser().getDoubleValue("amount"));
        return Reply.ok(out);
    }

    /** GET v2/user/account/panel: {amount, amount_group: [{title, money}]}: income and spending of the records. */
    static Reply panel(Request r) {
        JSONObject user = r.requireUser();
        double in = 0, out = 0;
        for (JSONObject rec : records(r.store, user)) {
            double m = rec.getDoubleValue("money");
            if (m > 0) in += m; else out -= m;
        }
        JSONArray groups = new JSONArray();
        groups.add(group("累计收入", in));
        groups.add(group("累计支出", out));
        JSONObject data = new JSONObject(true);
        data.put("amount", user.getDoubleValue("amount"));
        data.put("amount_group", groups);
        return Reply.ok(data);
    }

    /** GET v2/user/account/all (page, or offset and limit): the records, newest first {records, has_more}; to the older host the page's records alone. */
    static Reply records(Request r) {
        List<JSONObject> list = records(r.store, r.requireUser());
        list.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        JSONObject page = Lists.page(r, list, "records");
        return Reply.ok(r.older() ? page.get("records") : page);
    }

    /** GET v2/user/account/info (id): one record. */
    static Reply record(Request r) {
        String id = r.required("id", "缺少记录ID");
        for (JSONObject rec : records(r.store, r.requireUser())) if (id.equals(rec.getString("id"))) return Reply.ok(rec);
        return Reply.fail(404, "记录不存在");
    }

    /** POST v2/user/cash/check (type): what a withdrawal may take {balance, check_code, card, cash_min, cash_max, tiptxt}. */
    static Reply cashCheck(Request r) {
        JSONObject user = r.requireUser();
        JSONObject out = AuthApi.checkCode(r.store, user.getString("phone"));
        out.put("balance", user.getDoubleValue("amount"));
        List<JSONObject> cards = cards(r.store, user, r.param("type"));
        out.put("card", cards.isEmpty() ? null : cards.get(0));
        out.put("cash_min", user.getIntValue("cash_min"));
        out.put("cash_max", (int) CASH_MAX);
        // the older screens render the tip as HTML, the newer WithdrawActivity as plain text
        String min = r.older() ? "<b>" + user.getIntValue("cash_min") + "</b>" : String.valueOf(user.getIntValue("cash_min"));
        out.put("tiptxt", "单笔提现" + min + "元起，1-3个工作日到账");
        return Reply.ok(out);
    }

    /** POST v2/user/cash/put (amount, card_id, pay_pwd): takes the amount off the balance to the card; 203/204 for the pay password. */
    static Reply withdraw(Request r) {
        JSONObject user = r.requireUser();
        double amount = r.doubleParam("amount", 0);
        JSONObject card = r.store.find("cash_cards", "card_id", r.required("card_id", "请选择提现账户"));
        if (card == null || card.getIntValue("user_id") != user.getIntValue("user_id")) return Reply.fail(404, "提现账户不存在");
        if (amount < user.getDoubleValue("cash_min")) return Reply.fail(1, "提现金额不能低于" + user.getIntValue("cash_min") + "元");
        if (amount > CASH_MAX) return Reply.fail(1, "单笔提现不能超过" + (int) CASH_MAX + "元");
        if (amount > user.getDoubleValue("amount")) return Reply.fail(1, "余额不足");
        AuthApi.requirePayPwd(user, r.param("pay_pwd"));
        credit(r.store, user, -amount, 3, "提现", "提现到" + card.getString("card_name") + " " + card.getString("card_account"));
        JSONObject out = new JSONObject(true);
        out.put("balance", user.getDoubleValue("amount"));
        out.put("card", card);
        return Reply.ok(out, "提现申请已提交");
    }

    /** GET v2/user/cash_card/all (type: 1 Alipay, 2 bank card, empty for both; page) {cards, has_more}. */
    static Reply cardList(Request r) {
        return Reply.ok(Lists.page(r, cards(r.store, r.requireUser(), r.param("type")), "cards"));
    }

    /** POST v2/user/cash_card/alipay (card_account, full_name) and /bankcard (+ card_name): a new account {card_id, card_account}. */
    static Reply addCard(Request r) {
        JSONObject user = r.requireUser();
        boolean bank = r.path.endsWith("bankcard");
        String account = r.required("card_account", "请输入账号");
        String name = r.required("full_name", "请输入姓名");
        if (bank && !account.matches("\\d{12,19}")) return Reply.fail(400, "银行卡号不正确");
        for (JSONObject c : cards(r.store, user, "")) {
            if (account.equals(c.getString("card_account"))) return Reply.fail(1, "该账户已添加");
        }
        JSONObject card = new JSONObject(true);
        card.put("card_id", r.store.nextId("cash_cards", "card_id"));
        card.put("user_id", user.get("user_id"));
        card.put("type", bank ? 2 : 1);
        card.put("card_type", bank ? 2 : 1);
        card.put("card_name", bank ? r.required("card_name", "请输入银行名称") : "支付宝");
        card.put("full_name", name);
        card.put("card_account", account);
        card.put("card_logo", "http://api.app.example/img/card" + (bank ? 2 : 1) + ".png");
        card.put("created_time", Lists.now());
        r.store.list("cash_cards").add(card);
        return Reply.ok(card, "添加成功");
    }

    /** DELETE v2/user/cash_card/card (card_id). */
    static Reply deleteCard(Request r) {
        JSONObject user = r.requireUser();
        JSONObject card = r.store.find("cash_cards", "card_id", r.required("card_id", "缺少账户ID"));
        if (card == null || card.getIntValue("user_id") != user.getIntValue("user_id")) return Reply.fail(404, "提现账户不存在");
        r.store.list("cash_cards").remove(card);
        return Reply.ok(null, "已删除");
    }

    /**
     * Adds money (negative: takes it) to the user's balance and writes the record: its kind (1 top-up,
     * 2 spending, 3 withdrawal, 4 refund) and idc, the serial number (流水号) the record screens show.
     */
    static void credit(Store store, JSONObject user, double money, int kind, String type, String remark) {
        user.put("amount", Math.round((user.getDoubleValue("amount") + money) * 100) / 100.0);
        JSONObject rec = new JSONObject(true);
        int id = store.nextId("accounts", "id");
        rec.put("id", id);
        rec.put("user_id", user.get("user_id"));
        rec.put("money", money);
        rec.put("idc", "LS" + Lists.now() + id);
        rec.put("kind", kind);
        rec.put("typetxt", type);
        rec.put("remark", remark);
        rec.put("created_time", Lists.now());
        store.list("accounts").add(rec);
    }

    private static List<JSONObject> records(Store store, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : store.list("accounts").toJavaList(JSONObject.class)) {
            if (rec.getIntValue("user_id") == user.getIntValue("user_id")) out.add(rec);
        }
        return out;
    }

    private static List<JSONObject> cards(Store store, JSONObject user, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : store.list("cash_cards").toJavaList(JSONObject.class)) {
            if (c.getIntValue("user_id") != user.getIntValue("user_id")) continue;
            if (type.isEmpty() || type.equals("0") || type.equals(c.getString("type"))) out.add(c);
        }
        return out;
    }

    private static JSONObject group(String title, double money) {
        JSONObject g = new JSONObject(true);
        g.put("title", title);
        g.put("money", Math.round(money * 100) / 100.0);
        return g;
    }
}

package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Payments and the membership (v2/pay/..., v2/user/vip/...). The wallet pays at once; Alipay, WeChat Pay
 * and the bank-card payment are outside services: they get an order to pay (kept unpaid in the store)
 * and the order or membership stays unpaid, as their stand-ins on the phone answer.
 */
class PayApi {

    /** POST v2/pay/balance/buy (trade_id, pay_pwd): pays an order's bill from the balance; the order is done. */
    static Reply balanceBuy(Request r) {
        JSONObject user = r.requireUser();
        JSONObject order = TradeApi.orderOf(r);
        if (order.getIntValue("trade_status") != TradeStatus.UNPAID || order.getDoubleValue("buy_amount") <= 0) return Reply.fail(1, "该订单无需支付");
        pay(user, order.getDoubleValue("pay_amount"), r);
        AccountApi.credit(r.store, user, -order.getDoubleValue("pay_amount"), 2, "消费", "买单 " + order.getString("trade_no"));
        JSONObject coupon = r.store.find("coupons", "cou_id", order.get("cou_id"));
        if (coupon != null) {
            coupon.put("status", 1);
            coupon.put("tiptxt", "已使用");
        }
        paid(order, TradeStatus.DONE);
        return Reply.ok(null, "支付成功");
    }

    /** POST v2/pay/balance/res (trade_id, pay_pwd): pays a reservation's deposit; the reservation goes to the shop. */
    static Reply balanceDeposit(Request r) {
        JSONObject user = r.requireUser();
        JSONObject order = TradeApi.orderOf(r);
        if (order.getIntValue("trade_status") != TradeStatus.UNPAID || order.getDoubleValue("res_amount") <= 0) return Reply.fail(1, "该订单无需支付定金");
        pay(user, order.getDoubleValue("res_amount"), r);
        AccountApi.credit(r.store, user, -order.getDoubleValue("res_amount"), 2, "定金", "订座定金 " + order.getString("trade_no"));
        paid(order, TradeStatus.BOOKING);
        return Reply.ok(null, "支付成功");
    }

    /** POST v2/pay/balance/vip (sbuy_id, pay_pwd): buys the membership option from the balance. */
    static Reply balanceVip(Request r) {
        JSONObject user = r.requireUser();
        JSONObject option = option(r);
        pay(user, option.getDoubleValue("total_fee"), r);
        AccountApi.credit(r.store, user, -option.getDoubleValue("total_fee"), 2, "会员", "开通" + option.getString("title"));
        long from = Math.max(Lists.now(), user.getLongValue("vip_end"));
        // the lifetime plan ends a hundred years on
        user.put("vip_end", from + ("lgvip".equals(option.getString("type")) ? 36500 : "2".equals(option.getString("type")) ? 365 : 30) * 86400L);
        user.put("vip_end_date", java.time.Instant.ofEpochSecond(user.getLongValue("vip_end")).atOffset(java.time.ZoneOffset.ofHours(8)).toLocalDate().toString());
        // the lifetime plan (type "lgvip") makes a lifetime member, vip_type 3, as Membership_Activity reads it
        user.put("vip_type", "lgvip".equals(option.getString("type")) ? 3 : 1);
        JSONObject buy = new JSONObject(true);
        buy.put("user_id", user.get("user_id"));
        buy.put("total_fee", option.get("total_fee"));
        buy.put("remark", "开通" + option.getString("title"));
        buy.put("created_time", Lists.now());
        r.store.list("vip_buys").add(buy);
        return Reply.ok(null, "开通成功");
    }

    /** POST v2/pay/alipay/{recharge,vip,res,buy}: an Alipay order to sign {signatures}. */
    static Reply alipay(Request r) {
        JSONObject payment = outside(r, "alipay");
        JSONObject out = new JSONObject();
        out.put("signatures", "out_trade_no=\"" + payment.get("pay_no") + "\"&total_fee=\"" + payment.get("amount") + "\"&subject=\"" + payment.get("subject") + "\"");
        return Reply.ok(out);
    }

    /** POST v2/pay/wxpay/{recharge,vip,res,buy}: a WeChat Pay order {appid, partnerid, prepayid, noncestr, timestamp, sign}. */
    static Reply wxpay(Request r) {
        JSONObject payment = outside(r, "wxpay");
        JSONObject out = new JSONObject(true);
        out.put("appid", "wx_stub_app");
        out.put("partnerid", "1000000001");
        out.put("prepayid", payment.get("pay_no"));
        out.put("package", "Sign=WXPay");
        out.put("noncestr", Long.toHexString(payment.getLongValue("created_time") * 31 + payment.getIntValue("pay_id")));
        out.put("timestamp", String.valueOf(payment.get("created_time")));
        out.put("sign", Integer.toHexString(payment.toJSONString().hashCode()));
        return Reply.ok(out);
    }

    /** POST v2/pay/cmbpay/{recharge,vip,res,buy}: a bank-card payment form {submit_url, signatures}. */
    static Reply cmbpay(Request r) {
        JSONObject payment = outside(r, "cmbpay");
        JSONObject out = new JSONObject(true);
        out.put("submit_url", "http://api.app.example/cmbpay/submit");
        out.put("signatures", "pay_no=" + payment.get("pay_no") + "&amount=" + payment.get("amount"));
        return Reply.ok(out);
    }

    /** GET v2/user/vip/panel: {options: [{title, total_fee, type, sbuy_id}], privileges, tips, banners}. */
    static Reply vipPanel(Request r) {
        r.requireUser();
        JSONObject out = new JSONObject(true);
        out.putAll(r.store.object("vip"));
        List<JSONObject> banners = new ArrayList<>();
        for (Object o : r.store.list("banners")) if ("vip".equals(((JSONObject) o).getString("place"))) banners.add((JSONObject) o);
        out.put("banners", banners);
        return Reply.ok(out);
    }

    /** GET v2/user/vip/buys (page): the user's membership purchases {buys, has_more}. */
    static Reply vipBuys(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : r.store.list("vip_buys").toJavaList(JSONObject.class)) {
            if (b.getIntValue("user_id") == user.getIntValue("user_id")) out.add(b);
        }
        return Reply.ok(Lists.page(r, out, "buys"));
    }

    /** POST v2/user/vip/lgvip_check (code, sbuy_id): checks an invitation code {check_code, option}. */
    static Reply inviteCheck(Request r) {
        JSONObject user = r.requireUser();
        String code = r.required("code", "请输入邀请码");
        boolean known = false;
        for (Object o : r.store.list("users")) known |= code.equalsIgnoreCase(((JSONObject) o).getString("invite_code"));
        if (!known) return Reply.fail(1, "邀请码无效");
        JSONObject out = AuthApi.checkCode(r.store, user.getString("phone"));
        out.put("option", option(r));
        return Reply.ok(out);
    }

    private static void pay(JSONObject user, double amount, Request r) {
        AuthApi.requirePayPwd(user, r.param("pay_pwd"));
        if (amount > user.getDoubleValue("amount")) throw new Reply.Failure(1, "余额不足");
    }

    private static void paid(JSONObject order, int status) {
        order.put("trade_status", status);
        order.put("pay_status", 1);
        order.put("pay_flag", 1);
        order.put("pay_type", "online");
        order.put("pay_method", "余额支付");
        order.put("pay_time", Lists.now());
        order.put("updated_time", Lists.now());
    }

    private static JSONObject option(Request r) {
        String id = r.param("sbuy_id");
        for (Object o : r.store.object("vip").getJSONArray("options")) {
            if (((JSONObject) o).getString("sbuy_id").equals(id)) return (JSONObject) o;
        }
        throw new Reply.Failure(404, "会员套餐不存在");
    }

    /** A payment handed to an outside service: recorded unpaid, for the amount of what it pays. */
    private static JSONObject outside(Request r, String channel) {
        JSONObject user = r.requireUser();
        String what = r.path.substring(r.path.lastIndexOf('/') + 1);
        double amount;
        String subject;
        if (what.equals("recharge")) {
            amount = r.doubleParam("amount", 0);
            if (amount <= 0) throw new Reply.Failure(400, "请输入充值金额");
            subject = "余额充值";
        } else if (what.equals("vip")) {
            JSONObject option = option(r);
            amount = option.getDoubleValue("total_fee");
            subject = option.getString("title");
        } else {
            JSONObject order = TradeApi.orderOf(r);
            if (order.getIntValue("trade_status") != TradeStatus.UNPAID) throw new Reply.Failure(1, "该订单无需支付");
            amount = order.getDoubleValue(what.equals("res") ? "res_amount" : "pay_amount");
            subject = (what.equals("res") ? "订座定金 " : "买单 ") + order.getString("trade_no");
        }
        JSONObject payment = new JSONObject(true);
        int id = r.store.nextId("payments", "pay_id");
        payment.put("pay_id", id);
        payment.put("pay_no", "P" + Lists.now() + id);
        payment.put("user_id", user.get("user_id"));
        payment.put("channel", channel);
        payment.put("kind", what);
        payment.put("amount", amount);
        payment.put("subject", subject);
        payment.put("trade_id", r.param("trade_id"));
        payment.put("sbuy_id", r.param("sbuy_id"));
        payment.put("status", "unpaid");
        payment.put("created_time", Lists.now());
        r.store.list("payments").add(payment);
        return payment;
    }
}

package server;

import com.alibaba.fastjson.JSONObject;

/** Sign-in and the user's own data (v2/auth/..., v2/user/profile/..., v2/msg/nav_badge). */
class UserApi {

    /** POST v2/auth/lgn: phone + lgn_pwd checked against the store; answers the user with a new api_key. */
    static Reply login(Request r) {
        String phone = r.required("phone", "请输入手机号");
        String pwd = r.required("lgn_pwd", "请输入密码");
        JSONObject user = r.store.find("users", "phone", phone);
        if (user == null) return Reply.fail(202, "该手机号未注册");
        if (!AuthApi.loginPwd(user, pwd)) return Reply.fail(203, "密码错误");
        user.put("last_lgn", String.valueOf(Lists.now()));
        user.put("device_token", r.param("device_token"));
        JSONObject out = view(r, user, 0);
        out.put("api_key", r.store.login(user));
        return Reply.ok(out, "登录成功");
    }

    /** DELETE v2/auth/lgn: ends the session of the key sent. */
    static Reply logout(Request r) {
        r.requireUser();
        r.store.logout(r.apiKey != null ? r.apiKey : r.param("api_key"));
        return Reply.ok(null, "已退出登录");
    }

    /** GET v2/user/profile/all: the signed-in user, with counts of coupons, new messages and orders to act on. */
    static Reply profile(Request r) {
        return Reply.ok(view(r, r.requireUser(), since(r)));
    }

    /** GET v2/msg/nav_badge: {res: reservations changed, my: unread messages, since msg_lasttime}; zeros when signed out. */
    static Reply navBadge(Request r) {
        JSONObject user = r.user();
        long since = since(r);
        int res = 0, my = 0;
        if (user != null) {
            int id = user.getIntValue("user_id");
            for (JSONObject o : r.store.list("orders").toJavaList(JSONObject.class)) {
                if (o.getIntValue("user_id") == id && TradeStatus.underWay(o) && o.getLongValue("updated_time") > since) res++;
            }
            my = unread(r.store, id, since);
        }
        JSONObject out = new JSONObject(true);
        out.put("res", res);
        out.put("my", my);
        return Reply.ok(out);
    }

    /**
     * The user as callers see it: no passwords; is_lgnpwd, is_paypwd, the VIP days left (vip_end_day) and the
     * counts added (the badges to the older host in its own coding). A birthday not set is "0000-00-00" (the older screens read "").
     */
    static JSONObject view(Request r, JSONObject user, long since) {
        Store store = r.store;
        JSONObject out = new JSONObject(true);
        out.putAll(user);
        if (r.older() && "0000-00-00".equals(user.getString("birthday"))) out.put("birthday", "");
        for (String k : new String[]{"lgn_pwd", "lgn_pwd_md5", "pay_pwd", "star_shop_ids", "invite_code", "device_token", "pay_pwd_errors"}) out.remove(k);
        out.put("is_lgnpwd", user.getString("lgn_pwd") == null || user.getString("lgn_pwd").isEmpty() ? 0 : 1);
        out.put("is_paypwd", user.getString("pay_pwd") == null || user.getString("pay_pwd").isEmpty() ? 0 : 1);
        int id = user.getIntValue("user_id");
        int coupons = 0, pay = 0, rate = 0, res = 0;
        for (JSONObject c : store.list("coupons").toJavaList(JSONObject.class)) {
            if (c.getIntValue("user_id") == id && c.getIntValue("status") == 0) coupons++;
        }
        for (JSONObject o : store.list("orders").toJavaList(JSONObject.class)) {
            if (o.getIntValue("user_id") != id) continue;
            int s = o.getIntValue("trade_status"), type = o.getIntValue("type"), old = TradeApi.olderStatus(o);
            // the older mine tab's rows open the older list of 预订 1 (预订中), 买单 5 (待支付) and 买单 6 (待评价): there each badge counts its list
            if (r.older() ? type == 1 && old == 1 : s == TradeStatus.BOOKING || s == TradeStatus.ACCEPTING || s == TradeStatus.ACCEPTED) res++;
            if (r.older() ? type == 2 && old == 5 : s == TradeStatus.UNPAID) pay++;
            if (r.older() ? type == 2 && old == 6 : s == TradeStatus.DONE) rate++;
        }
        out.put("vip_end_day", String.valueOf(Math.max(0, (user.getLongValue("vip_end") - Lists.now() + 86399) / 86400)));
        out.put("coupon_cnt", String.valueOf(coupons));
        out.put("msg_cnt", unread(store, id, since));
        out.put("badge_res_cnt", res);
        out.put("badge_pay_cnt", pay);
        out.put("badge_rate_cnt", rate);
        return out;
    }

    private static int unread(Store store, int userId, long since) {
        int n = 0;
        for (JSONObject m : store.list("messages").toJavaList(JSONObject.class)) {
            if (m.getIntValue("user_id") == userId && m.getIntValue("is_read") == 0 && m.getLongValue("created_time") > since) n++;
        }
        return n;
    }

    /** msg_lasttime in seconds (the older screens send milliseconds). */
    private static long since(Request r) {
        long t;
        try {
            t = Long.parseLong(r.param("msg_lasttime"));
        } catch (NumberFormatException e) {
            t = 0;
        }
        return t > 100000000000L ? t / 1000 : t;
    }
}

package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's profile, messages and coupons (v2/user/profile/..., v2/msg/..., v2/user/coupon/...). */
class ProfileApi {

    /** PUT v2/user/profile/nickname, sex, birthday; POST v2/user/profile/info (nickname, sex) answers {nickname, sex}. */
    static Reply edit(Request r) {
        JSONObject user = r.requireUser();
        String field = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (field.equals("info")) {
            if (!r.param("nickname").isEmpty()) user.put("nickname", r.param("nickname"));
            if (!r.param("sex").isEmpty()) user.put("sex", r.intParam("sex", 0));
            JSONObject out = new JSONObject(true);
            out.put("nickname", user.get("nickname"));
            out.put("sex", user.get("sex"));
            return Reply.ok(out, "保存成功");
        }
        String value = r.required(field, "内容不能为空");
        if (field.equals("sex")) {
            if (!value.matches("[012]")) return Reply.fail(400, "性别不正确");
            user.put("sex", Integer.parseInt(value));
        } else {
            user.put(field, value);
        }
        return Reply.ok(null, "修改成功");
    }

    /** POST v2/user/profile/headimg (multipart): a new avatar; data is its URL. */
    static Reply headImage(Request r) {
        JSONObject user = r.requireUser();
        if (r.params.isEmpty()) return Reply.fail(400, "请选择图片");
        int version = user.getIntValue("headimg_version") + 1;
        user.put("headimg_version", version);
        user.put("headimg", "http://api.app.example/img/head" + user.get("user_id") + "-" + version + ".png");
        return Reply.ok(user.getString("headimg"), "头像已更新");
    }

    /**
     * GET v2/user/profile/reserve: the name, sex and phone reservations are made under {fullname, sex, phone};
     * POST changes the ones sent (a new phone with its SMS code) and answers {check_code}.
     */
    static Reply reserveInfo(Request r) {
        JSONObject user = r.requireUser();
        if (r.method.equals("GET")) {
            JSONObject out = new JSONObject(true);
            out.put("fullname", user.getString("fullname") == null ? "" : user.getString("fullname"));
            out.put("sex", user.get("sex"));
            out.put("phone", user.getString("res_phone") == null ? user.get("phone") : user.get("res_phone"));
            return Reply.ok(out);
        }
        if (!r.param("fullname").isEmpty()) user.put("fullname", r.param("fullname"));
        if (!r.param("sex").isEmpty()) user.put("sex", r.intParam("sex", 0));
        if (!r.param("phone").isEmpty()) {
            JSONObject sent = r.store.find("sms_codes", "phone", r.param("phone"));
            if (sent == null || !sent.getString("code").equals(r.param("code"))) return Reply.fail(400, "验证码错误");
            r.store.list("sms_codes").remove(sent);
            user.put("res_phone", r.param("phone"));
        }
        return Reply.ok(AuthApi.checkCode(r.store, user.getString("phone")), "保存成功");
    }

    /** GET v2/msg/lists (page; msg_type: only that type): the user's messages, newest first {lists, hasmore}, the older screens' list too. */
    static Reply messages(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> mine = new ArrayList<>();
        String type = r.param("msg_type");
        for (JSONObject m : r.store.list("messages").toJavaList(JSONObject.class)) {
            if (m.getIntValue("user_id") == user.getIntValue("user_id") && (type.isEmpty() || type.equals(m.getString("msg_type")))) mine.add(m);
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        JSONObject out = Lists.page(r, mine, "lists");
        out.put("list", out.get("lists"));
        return Reply.ok(out);
    }

    /** PUT v2/msg/read (msg_id): marks it read {msg_cnt: unread left}. */
    static Reply read(Request r) {
        JSONObject msg = message(r);
        msg.put("is_read", 1);
        int unread = 0;
        for (JSONObject m : r.store.list("messages").toJavaList(JSONObject.class)) {
            if (m.getIntValue("user_id") == msg.getIntValue("user_id") && m.getIntValue("is_read") == 0) unread++;
        }
        JSONObject out = new JSONObject();
        out.put("msg_cnt", unread);
        return Reply.ok(out);
    }

    /** DELETE v2/msg/put (msg_id): deletes the message. */
    static Reply delete(Request r) {
        r.store.list("messages").remove(message(r));
        return Reply.ok(null, "已删除");
    }

    /** GET v2/msg/settings: the user's message switches; POST sets those sent (use_flag, msg_flag, task_flag, wx_flag). */
    static Reply settings(Request r) {
        JSONObject user = r.requireUser();
        JSONObject settings = user.getJSONObject("msg_settings");
        if (settings == null) {
            settings = new JSONObject(true);
            for (String k : new String[]{"use_flag", "msg_flag", "task_flag", "wx_flag"}) settings.put(k, 1);
            settings.put("bind_flag", 0);
            user.put("msg_settings", settings);
        }
        if (!r.method.equals("GET")) {
            for (String k : new String[]{"use_flag", "msg_flag", "task_flag", "wx_flag"}) {
                if (!r.param(k).isEmpty()) settings.put(k, r.intParam(k, 1));
            }
        }
        JSONObject out = new JSONObject(true);
        out.putAll(settings);
        out.put("wx_status ", settings.get("bind_flag"));
        return Reply.ok(out);
    }

    /** POST v2/user/wx/bind (openid, nickname, headimgurl, unionid...): ties the user's WeChat; bind_flag becomes 1. */
    static Reply wxBind(Request r) {
        JSONObject user = r.requireUser();
        String openid = r.required("openid", "缺少微信openid");
        settings(r);
        user.getJSONObject("msg_settings").put("bind_flag", 1);
        JSONObject wx = new JSONObject(true);
        for (String k : new String[]{"nickname", "headimgurl", "unionid", "sex", "country", "province", "city"}) wx.put(k, r.param(k));
        wx.put("openid", openid);
        user.put("wx", wx);
        return Reply.ok(null, "关联成功");
    }

    private static JSONObject message(Request r) {
        JSONObject user = r.requireUser();
        JSONObject msg = r.store.find("messages", "msg_id", r.required("msg_id", "缺少消息ID"));
        if (msg == null || msg.getIntValue("user_id") != user.getIntValue("user_id")) throw new Reply.Failure(404, "消息不存在");
        return msg;
    }

    /** GET v2/user/coupon/all: usable coupons; v2/user/coupon/history: used and expired ones {coupons, hasmore}. */
    static Reply coupons(Request r) {
        boolean history = r.path.endsWith("history");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine(r)) {
            if ((c.getIntValue("status") == 0 && c.getLongValue("end_time") >= Lists.now()) != history) out.add(c);
        }
        return Reply.ok(Lists.page(r, out, "coupons"));
    }

    /** GET v2/user/coupon/info (cou_id): one coupon of the user. */
    static Reply coupon(Request r) {
        return Reply.ok(couponOf(r));
    }

    /** DELETE v2/user/coupon/put (cou_id): removes the coupon from the user's list. */
    static Reply deleteCoupon(Request r) {
        r.store.list("coupons").remove(couponOf(r));
        return Reply.ok(null, "已删除");
    }

    /** GET v2/user/coupon/select_use (shop_id, amount): usable coupons, usable_flag 1 where amount reaches min_amount {coupons}. */
    static Reply selectUse(Request r) {
        double amount = r.doubleParam("amount", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine(r)) {
            if (c.getIntValue("status") != 0 || c.getLongValue("end_time") < Lists.now()) continue;
            JSONObject copy = new JSONObject(true);
            copy.putAll(c);
            copy.put("usable_flag", amount >= c.getDoubleValue("min_amount") ? 1 : 0);
            out.add(copy);
        }
        return Reply.ok(Lists.page(r, out, "coupons"));
    }

    private static List<JSONObject> mine(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : r.store.list("coupons").toJavaList(JSONObject.class)) {
            if (c.getIntValue("user_id") == user.getIntValue("user_id")) out.add(c);
        }
        return out;
    }

    private static JSONObject couponOf(Request r) {
        String id = r.required("cou_id", "缺少优惠券ID");
        for (JSONObject c : mine(r)) if (id.equals(c.getString("cou_id"))) return c;
        throw new Reply.Failure(404, "优惠券不存在");
    }
}

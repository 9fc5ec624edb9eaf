package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * SMS codes, registration, code sign-in and passwords (v2/sms_code/..., v2/auth/reg, v2/auth/lgn_reg,
 * v2/user/lgn_pwd/..., v2/user/pay_pwd/...). No SMS goes out: the code is written to the server's log and
 * handed back in data.sms_code, where a test reads what a phone would receive.
 */
class AuthApi {

    static final int COUNTDOWN = 60;
    private static final Random random = new Random();

    /**
     * POST v2/sms_code/send (phone, from), and the older v2/sms_code/noreg (POST: phones not yet registered;
     * PUT, the older password reset: registered phones) and v2/sms_code/reg (registered phones): {countdown};
     * 201 for a registered phone where a new one is needed, 202 for an unknown one where a user is needed,
     * 4401 while the last code is under a minute old.
     */
    static Reply send(Request r) {
        String phone = r.required("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) return Reply.fail(400, "手机号格式不正确");
        String from = r.path.endsWith("noreg") ? (r.method.equals("PUT") ? "forgot_lgnpwd" : "reg") : r.path.endsWith("/reg") ? "forgot_lgnpwd" : r.param("from");
        boolean known = r.store.find("users", "phone", phone) != null;
        if (from.equals("reg") && known) return Reply.fail(201, "该手机号已注册，请直接登录");
        if ((from.equals("forgot_lgnpwd") || from.equals("reset_paypwd")) && !known) return Reply.fail(202, "该手机号未注册");
        JSONObject last = r.store.find("sms_codes", "phone", phone);
        long now = Lists.now();
        if (last != null && now - last.getLongValue("time") < COUNTDOWN) {
            Reply wait = Reply.fail(4401, "验证码已发送，请稍后再试");
            wait.body.put("errcode", 4401);
            JSONObject data = new JSONObject();
            data.put("countdown", COUNTDOWN - (now - last.getLongValue("time")));
            wait.body.put("data", data);
            return wait;
        }
        if (last != null) r.store.list("sms_codes").remove(last);
        String code = String.format("%04d", random.nextInt(10000));
        JSONObject sent = new JSONObject(true);
        sent.put("phone", phone);
        sent.put("code", code);
        sent.put("from", from);
        sent.put("time", now);
        r.store.list("sms_codes").add(sent);
        System.out.println("stub server: SMS code " + code + " to " + phone + " (" + from + ")");
        JSONObject data = new JSONObject(true);
        data.put("countdown", COUNTDOWN);
        data.put("sms_code", code);
        return Reply.ok(data, "验证码已发送");
    }

    /** POST v2/sms_code/check (phone, code): {check_code} for the next step. */
    static Reply check(Request r) {
        String phone = r.required("phone", "请输入手机号");
        useCode(r, phone);
        return Reply.ok(checkCode(r.store, phone));
    }

    /** POST v2/auth/reg (phone, code, lgn_pwd): a new user, signed in; 201 when the phone is registered. */
    static Reply register(Request r) {
        String phone = r.required("phone", "请输入手机号");
        String pwd = r.required("lgn_pwd", "请输入密码");
        if (r.store.find("users", "phone", phone) != null) return Reply.fail(201, "该手机号已注册，请直接登录");
        if (pwd.length() < 6) return Reply.fail(400, "密码至少6位");
        useCode(r, phone);
        JSONObject user = newUser(r.store, phone);
        user.put("lgn_pwd", pwd);
        return signedIn(r, user, "注册成功");
    }

    /** POST v2/auth/lgn_reg (phone, code): signs in by SMS code, registering an unknown phone. */
    static Reply codeLogin(Request r) {
        String phone = r.required("phone", "请输入手机号");
        useCode(r, phone);
        JSONObject user = r.store.find("users", "phone", phone);
        if (user == null) user = newUser(r.store, phone);
        return signedIn(r, user, "登录成功");
    }

    /** POST v2/user/lgn_pwd/forgot (phone, code, lgn_pwd): sets a new password {is_lgnpwd, is_paypwd}. */
    static Reply forgot(Request r) {
        String phone = r.required("phone", "请输入手机号");
        String pwd = r.required("lgn_pwd", "请输入新密码");
        JSONObject user = r.store.find("users", "phone", phone);
        if (user == null) return Reply.fail(202, "该手机号未注册");
        useCode(r, phone);
        user.put("lgn_pwd", pwd);
        return Reply.ok(flags(user), "密码已重置");
    }

    /** POST v2/user/lgn_pwd/change (old_lgn_pwd, lgn_pwd). */
    static Reply changeLoginPwd(Request r) {
        JSONObject user = r.requireUser();
        if (!loginPwd(user, r.param("old_lgn_pwd"))) return Reply.fail(203, "原密码错误");
        user.put("lgn_pwd", r.required("lgn_pwd", "请输入新密码"));
        return Reply.ok(null, "密码已修改");
    }

    /** POST v2/user/lgn_pwd/set (phone, code, lgn_pwd): the first password of a user signed in by code {is_lgnpwd}. */
    static Reply setLoginPwd(Request r) {
        JSONObject user = r.requireUser();
        if (!user.getString("lgn_pwd").isEmpty()) return Reply.fail(1, "已设置过登录密码");
        useCode(r, user.getString("phone"));
        user.put("lgn_pwd", r.required("lgn_pwd", "请输入密码"));
        return Reply.ok(flags(user), "密码已设置");
    }

    /** POST v2/user/pay_pwd/check (pay_pwd): {check_code}; 203 wrong, 204 locked after three wrong tries. */
    static Reply checkPayPwd(Request r) {
        JSONObject user = r.requireUser();
        requirePayPwd(user, r.param("pay_pwd"));
        return Reply.ok(checkCode(r.store, user.getString("phone")));
    }

    /** POST v2/user/pay_pwd/change (old_pay_pwd, pay_pwd); a user without one sets it here. */
    static Reply changePayPwd(Request r) {
        JSONObject user = r.requireUser();
        if (!user.getString("pay_pwd").isEmpty()) requirePayPwd(user, r.param("old_pay_pwd"));
        user.put("pay_pwd", newPayPwd(r));
        return Reply.ok(null, "支付密码已设置");
    }

    /** POST v2/user/pay_pwd/reset (check_code from v2/sms_code/check, pay_pwd): unlocks and sets the pay password. */
    static Reply resetPayPwd(Request r) {
        JSONObject user = r.requireUser();
        JSONObject code = r.store.find("check_codes", "check_code", r.param("check_code"));
        if (code == null || !user.getString("phone").equals(code.getString("phone"))) return Reply.fail(400, "验证已失效，请重新获取验证码");
        String pwd = newPayPwd(r);
        r.store.list("check_codes").remove(code);
        user.put("pay_pwd", pwd);
        user.put("pay_pwd_errors", 0);
        return Reply.ok(null, "支付密码已重置");
    }

    /** Throws 203 for a wrong pay password (204 from the third wrong one on: locked until reset). */
    static void requirePayPwd(JSONObject user, String pwd) {
        if (user.getString("pay_pwd").isEmpty()) throw new Reply.Failure(204, "请先设置支付密码");
        if (user.getIntValue("pay_pwd_errors") >= 3) throw new Reply.Failure(204, "支付密码已锁定，请找回密码");
        if (!user.getString("pay_pwd").equals(pwd)) {
            int errors = user.getIntValue("pay_pwd_errors") + 1;
            user.put("pay_pwd_errors", errors);
            if (errors >= 3) throw new Reply.Failure(204, "支付密码错误次数过多，请找回密码");
            throw new Reply.Failure(203, "支付密码错误，还可以输入" + (3 - errors) + "次");
        }
        user.put("pay_pwd_errors", 0);
    }

    private static String newPayPwd(Request r) {
        String pwd = r.required("pay_pwd", "请输入支付密码");
        if (!pwd.matches("\\d{6}")) throw new Reply.Failure(400, "支付密码为6位数字");
        return pwd;
    }

    /**
     * POST v2/user/lgn_pwd/reset (phone, code, new_pwd): the older screens' reset, which sends the new password
     * as its MD5 (hex); kept so, and marked so (lgn_pwd_md5), that loginPwd takes the plain password for it.
     */
    static Reply resetLoginPwd(Request r) {
        String phone = r.required("phone", "请输入手机号");
        String pwd = r.required("new_pwd", "请输入新密码");
        JSONObject user = r.store.find("users", "phone", phone);
        if (user == null) return Reply.fail(202, "该手机号未注册");
        useCode(r, phone);
        user.put("lgn_pwd", pwd);
        user.put("lgn_pwd_md5", pwd);
        return Reply.ok(flags(user), "密码已重置");
    }

    /** Whether pwd, as sent in plain, is the user's login password (one set by the older reset is held as its MD5). */
    static boolean loginPwd(JSONObject user, String pwd) {
        String stored = user.getString("lgn_pwd");
        if (!stored.equals(user.getString("lgn_pwd_md5"))) return pwd.equals(stored);
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(pwd.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return stored.equalsIgnoreCase(String.format("%032x", new java.math.BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks and uses up the SMS code sent to phone (parameter code). */
    private static void useCode(Request r, String phone) {
        JSONObject sent = r.store.find("sms_codes", "phone", phone);
        if (sent == null || !sent.getString("code").equals(r.param("code"))) throw new Reply.Failure(400, "验证码错误");
        if (Lists.now() - sent.getLongValue("time") > 600) throw new Reply.Failure(400, "验证码已过期");
        r.store.list("sms_codes").remove(sent);
    }

    static JSONObject checkCode(Store store, String phone) {
        JSONObject code = new JSONObject(true);
        code.put("check_code", Long.toHexString(random.nextLong()));
        code.put("phone", phone);
        store.list("check_codes").add(code);
        JSONObject out = new JSONObject();
        out.put("check_code", code.get("check_code"));
        return out;
    }

    private static JSONObject newUser(Store store, String phone) {
        JSONObject user = new JSONObject(true);
        int id = store.nextId("users", "user_id");
        user.put("user_id", id);
        user.put("phone", phone);
        user.put("lgn_pwd", "");
        user.put("pay_pwd", "");
        user.put("nickname", "用户" + phone.substring(phone.length() - 4));
        user.put("headimg", "http://api.app.example/img/head" + id + ".png");
        user.put("amount", 0.0);
        user.put("sex", 0);
        user.put("birthday", "0000-00-00");
        user.put("vip_type", 0);
        user.put("vip_end", 0);
        user.put("is_ecert", false);
        user.put("is_new", "1");
        user.put("umeng_alias", "dalu:u" + id);
        user.put("star_shop_ids", new com.alibaba.fastjson.JSONArray());
        user.put("cash_min", 10.0);
        store.list("users").add(user);
        return user;
    }

    private static Reply signedIn(Request r, JSONObject user, String msg) {
        user.put("last_lgn", String.valueOf(Lists.now()));
        user.put("device_token", r.param("device_token"));
        JSONObject out = UserApi.view(r, user, 0);
        out.put("api_key", r.store.login(user));
        return Reply.ok(out, msg);
    }

    private static JSONObject flags(JSONObject user) {
        JSONObject out = new JSONObject(true);
        out.put("is_lgnpwd", user.getString("lgn_pwd").isEmpty() ? 0 : 1);
        out.put("is_paypwd", user.getString("pay_pwd").isEmpty() ? 0 : 1);
        return out;
    }
}

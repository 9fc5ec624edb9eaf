package com.velvoza.dalu.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared set-up of the newer screens' tests: the seeded user signed in, calls to the stand-in, taps. */
final class Screens {

    private Screens() {
    }

    /** The seeded user's field (lgn_pwd, pay_pwd...) as seed.json gives it. */
    static String seedUser(String field) {
        try {
            String seed = new String(Files.readAllBytes(Paths.get("stubs/server/server/seed.json")), StandardCharsets.UTF_8);
            return JSON.parseObject(seed).getJSONArray("users").getJSONObject(0).getString(field);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The city chosen earlier, kept as ChangeCityActivity keeps it. */
    static void city(int id, String name) {
        com.velvoza.dalu.bean.City city = new com.velvoza.dalu.bean.City();
        city.setArea_id(id);
        city.setArea_name(name);
        SPUtils.setSelectCity(RuntimeEnvironment.getApplication(), city);
    }

    /** Signs the seeded user in, keeping the user and key as LoginActivity does. */
    static void logIn() {
        keep(call("POST", "v2/auth/lgn", "phone", seedUser("phone"), "lgn_pwd", seedUser("lgn_pwd")));
    }

    /** Keeps the signed-in user of a v2/auth answer as the sign-in screens do. */
    static void keep(JSONObject answer) {
        User user = answer.getObject("data", User.class);
        try {
            SPUtils.putUser(RuntimeEnvironment.getApplication(), AppUtil.encodeStr(user));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.API_KEY, user.getApi_key());
    }

    /** A new user signed in by SMS code (v2/auth/lgn_reg) with the login password pwd. */
    static void newUser(String phone, String pwd) {
        keep(call("POST", "v2/auth/lgn_reg", "phone", phone, "code", smsCode(phone, "lgnreg")));
        call("POST", "v2/user/lgn_pwd/set", "phone", phone, "code", smsCode(phone, "set_lgnpwd"), "lgn_pwd", pwd);
    }

    /** The code the stand-in sends to phone (its answer's data.sms_code). */
    static String smsCode(String phone, String from) {
        return call("POST", "v2/sms_code/send", "phone", phone, "from", from).getJSONObject("data").getString("sms_code");
    }

    /** The stand-in's answer to a call with form fields (name, value, ...), as the signed-in user. */
    static JSONObject call(String method, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        String query = "";
        if (method.equals("GET")) {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) q.append(i == 0 ? "?" : "&").append(form[i]).append('=').append(form[i + 1]);
            query = q.toString();
        }
        Request.Builder request = new Request.Builder().url("http://api.app.example/" + path + query)
                .header("X-API-KEY", (String) SPUtils.get(RuntimeEnvironment.getApplication(), SPUtils.API_KEY, ""));
        request.method(method, method.equals("GET") ? null : body.build());
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The signed-in user as the stand-in keeps it (v2/user/profile/all). */
    static JSONObject profile() {
        return call("GET", "v2/user/profile/all").getJSONObject("data");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /**
     * Opens a screen whose answers must land after its first frame (its options menu made), as they
     * do on a device: the stand-in's store is held while the screen opens and draws.
     */
    static <T extends Activity> T openAnswersAfterFirstFrame(Class<T> screen, Intent intent) {
        synchronized (StubServer.store()) {
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return activity;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int inputLayout, String text) {
        ((TextInputLayout) activity.findViewById(inputLayout)).getEditText().setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits for a toast with this text and tells whether it came. */
    static boolean toasted(String text) {
        NewAppStartTest.waitFor(() -> ShadowToast.showedToast(text));
        return ShadowToast.showedToast(text);
    }

    static String shown(Activity activity) {
        return NewAppStartTest.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows text, and returns what it shows. */
    static String shownOnceItHas(Activity activity, String text) {
        NewAppStartTest.waitFor(() -> shown(activity).contains(text));
        return shown(activity);
    }

    /** Taps the button of the latest dialog that says text. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = NewAppStartTest.find(dialog.getWindow().getDecorView(), text);
        ((View) button).performClick();
        idle();
    }

    /** The row of the list (a RecyclerView's child) that shows text, once the list shows it. */
    static View row(Activity activity, int list, String text) {
        android.view.ViewGroup rows = activity.findViewById(list);
        NewAppStartTest.waitFor(() -> NewAppStartTest.texts(rows).contains(text));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (NewAppStartTest.texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + NewAppStartTest.texts(rows));
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}

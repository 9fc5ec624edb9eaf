/*
 * Covers the account jobs of the older screens against StubServer: passwords, settings, about, the
 * mine tab, messages and the profile editors. setUp resets the server, sets the Shanghai user and
 * signs in with the login password read from seed.json. Tests drive the screen, then confirm the
 * effect through the server with api() under the stored key, not only through the UI. The static
 * helpers seeded, signIn, api, toast, confirmDialog and started are also imported by
 * OldFxJobsTest.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The older generation's account jobs: passwords, settings, about, the mine tab, messages, profile editors. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {

    /**
     * Kept from shanghaiUser(). Tests read the push flag and phone from it and put the old key
     * back into it after logout.
     */
    private SharePreferenceUtil sp;

    @After
    public void requestsDone() throws InterruptedException {
        // finishRequests runs after each test, before the next reset.
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        sp = shanghaiUser();
        // Signs in with seeded("lgn_pwd"), so the password always matches seed.json, not a
        // literal.
        signIn();
    }

    /** The seeded user's field (lgn_pwd, pay_pwd...), as seed.json holds it. */
    static String seeded(String field) throws Exception {
        // The path is relative to the working directory, so seed.json must be reachable from where
        // the tests run. A missing file throws an IOException.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/server/seed.json")), StandardCharsets.UTF_8);
        // Reads the first entry of the users array. fastjson's getString returns null for a field
        // that entry lacks.
        return JSON.parseObject(seed).getJSONArray("users").getJSONObject(0).getString(field);
    }

    static Activity signIn() throws Exception {
        // Returns the activity OldTabsTest.login hands back, so callers can inspect the login
        // screen if needed.
        return OldTabsTest.login(seeded("lgn_pwd"));
    }

    /** The store as the server answers it to the signed-in user: method, path (with its query) and form body. */
    static JSONObject api(String method, String path, String body) throws Exception {
        // The path is appended to the API base as given, so a query string may be part of it, as
        // in the consumption-slip lookup.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/" + path).openConnection();
        c.setRequestMethod(method);
        // The key is read from the application's preferences at call time. After logout a test can
        // put an old key back and probe whether the server still accepts it.
        c.setRequestProperty("X-API-KEY", CustomApplcation.getInstance().getSpUtil().getOneyKey());
        // With a null body nothing is written, and the request goes out as the given method with
        // no output stream.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A 4xx or 5xx HTTP status makes getInputStream throw. Checks such as the 401 after logout
        // read the JSON code field of a successful response.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static String toast() {
        // Reads the text of the latest toast's custom view by R.id.tv_toast. Toasts without that
        // view are not covered.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    static void confirmDialog() {
        // Clicks the positive button of the most recently shown dialog. It must be called after
        // the dialog appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    static String started(Activity activity) {
        // Each call takes the next started intent from Robolectric's queue. Repeated calls see
        // successive starts, and an empty queue maps to null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Fills old and new login passwords, clicks btn_finish1 and returns the screen. Callers tell
     * success from refusal by isFinishing().
     */
    private static Activity changeLoginPwd(String old, String fresh) throws InterruptedException {
        Activity change = Robolectric.buildActivity(MChange_Pwd_Activity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_change_old_pwd1)).setText(old);
        ((EditText) change.findViewById(R.id.et_change_new_pwd1)).setText(fresh);
        change.findViewById(R.id.btn_finish1).performClick();
        settle(1500);
        return change;
    }

    /** Nothing starts the birthday screen: it is opened by itself with the birthday it reads; its year picker is turned on by one. */
    @Test
    public void birthdayPickedOnTheWheelsIsSaved() throws Exception {
        Activity birthday = Robolectric.buildActivity(MModify_Birthday_Activity.class, new Intent().putExtra("birthday", "1990-05-20")).setup().get();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) birthday.findViewById(R.id.timePicker1)).getChildAt(0);
        NumberPicker year = (NumberPicker) wheels.getChildAt(0);
        assertTrue(year.isShown() && wheels.getChildCount() == 3);
        // Turns the year wheel up by one. From the intent's 1990 this gives 1991, and month 5 and
        // day 20 stay as they were.
        year.setValue(year.getValue() + 1);
        birthday.findViewById(R.id.btn_findpwd).performClick();
        settle(1500);
        assertTrue(birthday.isFinishing());
        // The saved value is "1991-5-20", with no zero padding on the month, read back from the
        // stored first user.
        assertEquals("1991-5-20", OldShopScreensTest.store().getJSONArray("users").getJSONObject(0).getString("birthday"));
    }

    @Test
    public void changedLoginPasswordSignsIn() throws Exception {
        assertTrue(changeLoginPwd(seeded("lgn_pwd"), "new-pass-2027").isFinishing());
        // Proves the change took effect on the server: logging in with the new password returns
        // code 0.
        assertEquals(0, api("POST", "v2/auth/lgn", "phone=13800000001&lgn_pwd=new-pass-2027").getIntValue("code"));
    }

    @Test
    public void wrongOldLoginPasswordIsRefused() throws Exception {
        assertFalse(changeLoginPwd("wrong-pass", "new-pass-2027").isFinishing());
        assertTrue(toast(), toast().contains("原密码错误"));
        // After a refused change the seeded password must still log in, so the server kept the old
        // one.
        assertEquals(0, api("POST", "v2/auth/lgn", "phone=13800000001&lgn_pwd=" + seeded("lgn_pwd")).getIntValue("code"));
    }

    @Test
    public void emptyNewLoginPasswordIsRefusedBeforeTheServer() throws Exception {
        assertFalse(changeLoginPwd(seeded("lgn_pwd"), "").isFinishing());
        // The empty new password is refused with a toast before any request; the screen stays
        // open.
        assertEquals("新密码不能为空", toast());
    }

    @Test
    public void changedPayPasswordPassesTheCheck() throws Exception {
        Activity change = Robolectric.buildActivity(MChange_Present_Pwd_Activity.class).setup().get();
        EditText fresh = change.findViewById(R.id.password_text4);
        // The new-password field is hidden until the old pay password has been accepted.
        assertFalse(fresh.isShown());
        ((EditText) change.findViewById(R.id.password_text3)).setText(seeded("pay_pwd"));
        settle(1500);
        assertTrue(fresh.isShown() && !change.findViewById(R.id.password_text3).isShown());
        // Typing the six digits into the new field is enough to finish the screen.
        fresh.setText("112233");
        settle(1500);
        assertTrue(change.isFinishing());
        assertEquals(0, api("POST", "v2/user/pay_pwd/check", "pay_pwd=112233").getIntValue("code"));
    }

    @Test
    public void payPasswordResetAsksForTheNewOneOnceTheCodeIsChecked() throws Exception {
        Activity reset = Robolectric.buildActivity(MReset_GetMoneyPassWord.class).setup().get();
        EditText fresh = reset.findViewById(R.id.password_text4);
        assertFalse(fresh.isShown());
        reset.findViewById(R.id.btn_reset_send).performClick();
        settle(1500);
        ((EditText) reset.findViewById(R.id.et_reset_code)).setText(OldServerJobsTest.stored("sms_codes").getJSONObject(0).getString("code"));
        reset.findViewById(R.id.btn_next).performClick();
        settle(1500);
        // Once the code is checked, the code field hides and the new-password field shows in its
        // place.
        assertTrue(fresh.isShown() && !reset.findViewById(R.id.et_reset_code).isShown());
        fresh.setText("112233");
        settle(1500);
        assertEquals(0, api("POST", "v2/user/pay_pwd/check", "pay_pwd=112233").getIntValue("code"));
    }

    @Test
    public void forgottenPasswordAsksForTheCodeOnceItIsSent() throws Exception {
        Activity forgot = Robolectric.buildActivity(MForget_PassWord.class).setup().get();
        forgot.findViewById(R.id.btn_sendcode).performClick();
        settle(1500);
        // After the send, the phone field hides and the code field shows.
        assertFalse(forgot.findViewById(R.id.et_reset_phone).isShown());
        assertTrue(forgot.findViewById(R.id.et_reset_code).isShown());
    }

    @Test
    public void wrongPayPasswordIsClearedAndOpensNothing() throws Exception {
        Activity check = Robolectric.buildActivity(MCheck_PayPwd_Activity.class, new Intent().putExtra("fromType", "1")).setup().get();
        EditText pwd = check.findViewById(R.id.password_text3);
        pwd.setText("000000");
        settle(1500);
        // A wrong six-digit entry is cleared from the field. No activity is started and the screen
        // stays open.
        assertEquals("", pwd.getText().toString());
        assertNull(started(check));
        assertFalse(check.isFinishing());
    }

    @Test
    public void pushSwitchTurnsOffTheUsersPush() throws Exception {
        Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        settings.findViewById(R.id.set_msg).performClick();
        settle(1500);
        assertEquals(0, sp.getMsgFlag());
        // The push switch must change both the local flag and the server's use_flag, each to 0.
        assertEquals(0, api("GET", "v2/msg/settings", null).getJSONObject("data").getIntValue("use_flag"));
    }

    @Test
    public void cacheCleanedEmptiesTheAppsFolders() throws Exception {
        java.io.File cached = new java.io.File(CustomApplcation.VELVOZA_PATH, "cached.png");
        // The app folder may not exist yet, so its parent directories are created before the
        // 2048-byte file is written.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        settle(1000);
        settings.findViewById(R.id.rl_setting_clean).performClick();
        settle(1000);
        assertEquals("缓存清理成功", toast());
        // Cleaning must delete the file and show the 缓存清理成功 toast.
        assertFalse(cached.exists());
    }

    @Test
    public void updateCheckOffersTheServersNewerVersion() throws Exception {
        // The splash path runs before the settings screen is built. The update dialog must then
        // name version 2.0.0.
        OldStartPathTest.splashGoesTo();
        Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        settings.findViewById(R.id.rl_soft_update).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 2.0.0"));
        confirmDialog();
        // Confirming must start an activity whose data is the download address of the new version.
        assertEquals("http://api.app.example/download/dalu.apk", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutEndsTheSessionAndTheSettingsOfferNoPasswordRows() throws Exception {
        // The key is saved before logout so it can be put back afterwards and tried against the
        // server.
        String key = sp.getOneyKey();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        settings.findViewById(R.id.btn_loginout).performClick();
        settle(1500);
        assertTrue(settings.isFinishing());
        assertEquals("", sp.getPhone());
        // Restoring the key makes api() send the pre-logout key. A 401 shows the server no longer
        // accepts that session.
        sp.setOneyKey(key);
        assertEquals(401, api("GET", "v2/user/profile/all", null).getIntValue("code"));
        String shown = texts(Robolectric.buildActivity(Setting_Activity.class).setup().get().getWindow().getDecorView());
        // A freshly built settings screen must offer 登录 and neither password row.
        assertTrue(shown, shown.contains("登录\n") && !shown.contains("登录密码") && !shown.contains("提现密码"));
    }

    @Test
    public void aboutOpensTheWeiboPageAndDialsTheHotline() throws Exception {
        Activity about = Robolectric.buildActivity(About_Activity.class).setup().get();
        about.findViewById(R.id.txt_weibo).performClick();
        // The weibo row passes its page in the url extra of the started intent.
        assertEquals("http://weibo.example/0000000000", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        // A settle comes between the two clicks, so the dial click is made after the weibo start
        // has been taken from the queue.
        settle(600);
        about.findViewById(R.id.rl_call_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // The hotline uses ACTION_DIAL with a tel: URI, so nothing is called without the user.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().startsWith("tel:"));
    }

    @Test
    public void mineTabEntriesOpenTheirScreens() throws Exception {
        Activity mine = Robolectric.buildActivity(My_Activity.class).setup().get();
        settle(1500);
        // rows and screens are read in step by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.rl_allincome, R.id.rl_balance, R.id.rl_my_tixian, R.id.rl_my_shoucang};
        Class<?>[] screens = {MBalance_Activity.class, MCard_CouponList_Activity.class, MCash_ManageList_Activity.class, MMyBussiness_Activity.class};
        for (int i = 0; i < rows.length; i++) {
            // A settle comes before each click; started() then takes that click's intent as the
            // next one in the queue.
            settle(600);
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(mine));
        }
    }

    /** On a phone-sized window the order rows lie below the tab's header: the tab scrolls them into view. */
    @Test
    public void mineTabScrollsToItsOrderRowsAndOpensThem() throws Exception {
        Activity mine = Robolectric.buildActivity(My_Activity.class).setup().get();
        settle(1500);
        View orders = mine.findViewById(R.id.rl_my_alldd);
        ((PullToRefreshScrollView) mine.findViewById(R.id.pull_refresh_scrollview02)).getRefreshableView().scrollTo(0, orders.getTop());
        Rect shown = new Rect();
        // The row counts as visible only if its whole height lies inside the window after
        // scrolling.
        assertTrue(orders.getGlobalVisibleRect(shown) && shown.height() == orders.getHeight());
        orders.performClick();
        assertEquals(MXFOrderList_Activity.class.getName(), started(mine));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void messageOpenedIsReadAndLongPressedIsDeleted() throws Exception {
        Activity messages = Robolectric.buildActivity(Messages_Activity.class).setup().get();
        settle(2000);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.zListView)).getRefreshableView();
        // Adapter positions include header views, so the first message sits at the header count.
        // With the list at its top, the child at that index is the same row.
        int first = list.getHeaderViewsCount();
        String id = ((com.velvoza.dalu.model.Message) list.getAdapter().getItem(first)).getMsg_id();
        list.getChildAt(first).performClick();
        settle(1500);
        // Expects the server's first listed message to be the one opened, now with is_read 1.
        assertEquals(1, api("GET", "v2/msg/lists", null).getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("is_read"));
        list.getChildAt(first).performLongClick();
        confirmDialog();
        settle(1500);
        String left = api("GET", "v2/msg/lists", null).toJSONString();
        // The trailing comma keeps a longer id from matching. Example: for id 1, "\"msg_id\":1,"
        // does not match "\"msg_id\":12,".
        assertFalse(left, left.contains("\"msg_id\":" + id + ","));
    }

    @Test
    public void nicknameEditorSavesTheName() throws Exception {
        Intent intent = new Intent().putExtra("nickname", "测试用户");
        Activity edit = Robolectric.buildActivity(MModify_Nickame_Activity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_change_name)).setText("新的昵称");
        edit.findViewById(R.id.btn_findpwd).performClick();
        settle(1500);
        // A save finishes the editor with result code 291, and the server then returns the new
        // nickname.
        assertEquals(291, shadowOf(edit).getResultCode());
        assertEquals("新的昵称", api("GET", "v2/user/profile/all", null).getJSONObject("data").getString("nickname"));
    }

    @Test
    public void oneCharacterNicknameIsRefusedBeforeTheServer() throws Exception {
        Activity edit = Robolectric.buildActivity(MModify_Nickame_Activity.class, new Intent().putExtra("nickname", "测试用户")).setup().get();
        ((EditText) edit.findViewById(R.id.et_change_name)).setText("新");
        edit.findViewById(R.id.btn_findpwd).performClick();
        settle(1000);
        assertFalse(edit.isFinishing());
        // A one-character name neither closes the editor nor reaches the server; the old nickname
        // remains.
        assertEquals("测试用户", api("GET", "v2/user/profile/all", null).getJSONObject("data").getString("nickname"));
    }

    @Test
    public void sexEditorSavesTheChoice() throws Exception {
        // The editor starts from sex 1, and the rl_wxcz row must save 2.
        Activity edit = Robolectric.buildActivity(MModify_Sex_Activity.class, new Intent().putExtra("sex", 1)).setup().get();
        edit.findViewById(R.id.rl_wxcz).performClick();
        settle(1500);
        assertEquals(291, shadowOf(edit).getResultCode());
        assertEquals(2, api("GET", "v2/user/profile/all", null).getJSONObject("data").getIntValue("sex"));
    }

    @Test
    public void loginPasswordResetByCodeSignsInWithThePlainPassword() throws Exception {
        Activity reset = Robolectric.buildActivity(MReset_PassWord.class).setup().get();
        reset.findViewById(R.id.btn_reset_send).performClick();
        settle(1500);
        ((EditText) reset.findViewById(R.id.et_reset_code)).setText(OldServerJobsTest.stored("sms_codes").getJSONObject(0).getString("code"));
        ((EditText) reset.findViewById(R.id.et_reset_pwd)).setText("new-pass-2027");
        reset.findViewById(R.id.btn_login).performClick();
        settle(1500);
        // The new password must log in as typed, using the code from the first stored SMS.
        assertEquals(0, api("POST", "v2/auth/lgn", "phone=13800000001&lgn_pwd=new-pass-2027").getIntValue("code"));
    }
}

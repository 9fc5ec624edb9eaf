/*
 * Runs whole user tasks across several activities in Robolectric against StubServer: booking a
 * seat, paying, scanning, browsing shops, messages, registering and buying a membership. An
 * activity is opened with open; the intent it starts is taken with next, or only looked at with
 * started; that same intent is then opened as the next screen. Results that are not visible on
 * screen are checked by calling the server directly with server, under the API key of whoever is
 * signed in. The helpers waitFor, texts, find and logIn come from NewAppStartTest.
 */
package com.velvoza.dalu.ui.activity;

import static com.velvoza.dalu.ui.activity.NewAppStartTest.find;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.logIn;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.texts;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.HasOrderDialog;
import com.velvoza.dalu.view.ItemPasswordLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The newer screens' jobs that rest on the stand-in server's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NewServerJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** data of a call to the stand-in with the signed-in key; a form body makes it a POST. */
    private static JSONObject server(String path, String... form) throws Exception {
        Request.Builder call = new Request.Builder().url("http://api.app.example/" + path)
                .header("X-API-KEY", String.valueOf(SPUtils.get(RuntimeEnvironment.getApplication(), SPUtils.API_KEY, "")));
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            call.post(body.build());
        }
        try (Response response = new OkHttpClient().newCall(call.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /**
     * setClass changes the intent that was passed in. That lets an intent taken with next be
     * opened as it is. setup takes the activity through create, start and resume, and makes it
     * visible.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only peeks at the queue, so waitFor(started) can be followed by next to take the same
     * intent.
     */
    private static boolean started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private void chooseShanghai() {
        City city = new City();
        city.setArea_id(2);
        city.setArea_name("上海");
        SPUtils.setSelectCity(app, city);
    }

    @Test
    public void seatReservationEndToEnd() throws Exception {
        logIn();
        AddOrderActivity add = open(AddOrderActivity.class, new Intent().putExtra("shop_id", 2));
        // The booking screen loads the shop's name and the user's reserve contact separately; both
        // must be shown before booking.
        waitFor(() -> shown(add).contains("老成都川菜馆") && shown(add).contains("张三"));
        assertEquals("立即预订", ((TextView) add.findViewById(R.id.btn_order)).getText().toString());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // The date picker callback is called directly with no picker view, for tomorrow at 18:00.
        add.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), "18:00");
        add.findViewById(R.id.btn_order).performClick();
        Intent confirmIntent = next(add);
        assertEquals(Confirm_OrderInfoActivity.class.getName(), confirmIntent.getComponent().getClassName());

        Confirm_OrderInfoActivity confirm = open(Confirm_OrderInfoActivity.class, confirmIntent);
        waitFor(() -> shown(confirm).contains("立即预订"));
        confirm.findViewById(R.id.btn_order).performClick();
        // The confirm screen starts OrderSuccessActivity only after the server has created the
        // order, so this waits for that start.
        waitFor(() -> started(confirm));
        Intent success = next(confirm);
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        int tradeId = success.getIntExtra("trade_id", 0);
        // %tF formats the Calendar as year-month-day with zero padding. This is the same day the
        // picker was given, with the fixed hour added.
        String time = String.format("%tF 18:00", day);
        JSONObject order = server("v2/trade/order/info?trade_id=" + tradeId).getJSONObject("data");
        assertEquals(time, order.getString("res_timetxt"));
        // A newly placed reservation is stored with trade_status 1.
        assertEquals(1, order.getIntValue("trade_status"));

        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", tradeId));
        waitFor(() -> shown(detail).contains(time));
        assertTrue(shown(detail).contains(time));
    }

    @Test
    public void seatWithinTheNextHoursIsReserved() throws Exception {
        logIn();
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 2);
        // %<tH reuses the previous argument, so the hour comes from the same Calendar and the
        // minutes are dropped: 14:37 plus two hours gives 16:00. Adding hours on the Calendar
        // rolls past midnight into the next day.
        Intent intent = new Intent().putExtra("shop_id", 2).putExtra("cnt", "2人").putExtra("time", String.format("%tF %<tH:00", soon))
                .putExtra("remark", "").putExtra("res_phone", "13800000001").putExtra("res_nickname", "张三").putExtra("res_sex", 1).putExtra("type", "大厅");
        Confirm_OrderInfoActivity confirm = open(Confirm_OrderInfoActivity.class, intent);
        waitFor(() -> shown(confirm).contains("立即预订"));
        confirm.findViewById(R.id.btn_order).performClick();
        waitFor(() -> started(confirm));
        assertEquals(OrderSuccessActivity.class.getName(), next(confirm).getComponent().getClassName());
    }

    @Test
    public void detectDialogNamesTheOpenReservationAndOpensIt() throws Exception {
        logIn();
        // Order 2 is a finished order. Tapping btn2 on its detail must show the HasOrderDialog,
        // which names the signed-in user's open reservation, order 1.
        OrderDetailActivity done = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", 2));
        waitFor(() -> shown(done).contains("庐州西餐厅"));
        done.findViewById(R.id.btn2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HasOrderDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The dialog lists the open order's shop and then its time on consecutive lines.
        assertTrue(texts(root).contains("蜀香火锅\n2027-02-05 18:00"));
        find(root, "查看订单").performClick();
        Intent opened = next(done);
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("trade_id", 0));
    }

    @Test
    public void paidOrderDetailShowsMethodAndAmounts() throws Exception {
        logIn();
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", 2));
        waitFor(() -> shown(detail).contains("余额支付"));
        assertEquals("余额支付", ((TextView) detail.findViewById(R.id.tv_pay_way)).getText().toString());
        assertEquals("¥280", ((TextView) detail.findViewById(R.id.tv_pay_count)).getText().toString());
    }

    @Test
    public void offlineBillIsTakenWithoutAnAmount() throws Exception {
        logIn();
        PayOrderActivity pay = open(PayOrderActivity.class, new Intent().putExtra("trade_id", 1));
        // The pay way row is only clicked once it is enabled and the order's shop has been shown.
        waitFor(() -> pay.findViewById(R.id.tv_pay_way).isEnabled() && shown(pay).contains("蜀香火锅"));
        pay.findViewById(R.id.tv_pay_way).performClick();
        Intent way = next(pay);
        PayWayActivity payWay = open(PayWayActivity.class, way);
        payWay.findViewById(R.id.ll_offline).performClick();
        // PayWayActivity was built on its own, so its result is handed back to the pay screen with
        // receiveResult, using the intent that started it.
        shadowOf(pay).receiveResult(way, shadowOf(payWay).getResultCode(), shadowOf(payWay).getResultIntent());
        assertEquals("线下支付", ((TextView) pay.findViewById(R.id.tv_pay_way)).getText().toString());

        pay.findViewById(R.id.btn_ensure).performClick();
        // The pay screen finishes once the server accepts the payment, and only then starts the
        // result screen.
        waitFor(() -> pay.isFinishing());
        assertEquals(PayResultActivity.class.getName(), next(pay).getComponent().getClassName());
        JSONObject order = server("v2/trade/order/info?trade_id=1").getJSONObject("data");
        assertEquals("offline", order.getString("pay_type"));
        // Offline payment is recorded as pay_type offline with pay_status 1, and no amount is
        // sent.
        assertEquals(1, order.getIntValue("pay_status"));
    }

    @Test
    public void scannerShowsAnUnknownCodeAndScansOn() throws Exception {
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode("table 12", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        // Room for a 200×200 frame of one byte per pixel plus half as many bytes again. Only the
        // first 40,000 bytes, the luminance plane, are written; the rest stays zero.
        byte[] frame = new byte[200 * 200 * 3 / 2];
        // Byte i is the pixel at x = i % 200, y = i / 200. A set module becomes 0 (dark) and the
        // background 255 (light).
        for (int i = 0; i < 200 * 200; i++) frame[i] = (byte) (code.get(i % 200, i / 200) ? 0 : 255);
        com.velvoza.dalu.zxing.codescan.CaptureActivity scanner = open(com.velvoza.dalu.zxing.codescan.CaptureActivity.class, new Intent());
        scanner.decodeFrame(frame, 200, 200);
        // The code decodes as a QR but its text is not one the scanner accepts. It must toast and
        // keep scanning rather than finish.
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("无法识别的二维码"));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("无法识别的二维码"));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void homeCategoryTapOpensTheShopList() {
        chooseShanghai();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView feed = main.findViewById(R.id.recycler_view);
        waitFor(() -> find(feed, "美食") != null);
        View item = find(feed, "美食");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        Intent list = next(main);
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        // The category tapped on the home screen reaches ShopListActivity as the string extra
        // cat_id.
        assertEquals("1", list.getStringExtra("cat_id"));

        ShopListActivity shops = open(ShopListActivity.class, list);
        waitFor(() -> shown(shops).contains("徐家汇火锅城"));
        assertTrue(shown(shops).contains("徐家汇火锅城"));
        assertFalse(shown(shops).contains("安福路咖啡"));
    }

    @Test
    public void shopListAreaPanelShowsTheHotAreas() {
        chooseShanghai();
        ShopListActivity shops = open(ShopListActivity.class, new Intent());
        find(shops.findViewById(R.id.drop_menu), "商圈").performClick();
        final View panel = shops.findViewById(R.id.drop_menu_container);
        waitFor(() -> texts(panel).contains("黄浦区"));
        // The expand-more label is removed from the text before checking the order of the entries.
        // The full panel text is the failure message.
        assertTrue(texts(panel), texts(panel).replace("展开更多\n", "").contains("附近\n热门商圈\n徐汇区\n黄浦区"));
    }

    @Test
    public void messagesShowTheirTime() throws Exception {
        logIn();
        MsgActivity messages = open(MsgActivity.class, new Intent());
        waitFor(() -> shown(messages).contains("订座成功"));
        // Each message title is followed on the next line by its time, formatted as year-month-day
        // hour:minute.
        assertTrue(shown(messages).contains("订座成功\n2026-01-01 08:00\n") && shown(messages).contains("纠纷进展\n2025-12-17 00:00\n"));
    }

    @Test
    public void branchShopsOfABusinessAreListed() {
        BranchShopActivity branches = open(BranchShopActivity.class, new Intent().putExtra("buss_id", 5));
        waitFor(() -> shown(branches).contains("新天地西餐"));
        assertTrue(shown(branches).contains("安福路咖啡"));
        assertTrue(shown(branches).contains("新天地西餐"));
    }

    /** The code the phone would get: the stand-in hands it back in data.sms_code. */
    private static String smsCode(String phone, String from) throws Exception {
        return server("v2/sms_code/send", "phone", phone, "from", from).getJSONObject("data").getString("sms_code");
    }

    @Test
    public void registrationSignsInWithoutAnErrorToast() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        ((TextInputLayout) register.findViewById(R.id.til_register_phone)).getEditText().setText("13900000009");
        ((TextInputLayout) register.findViewById(R.id.til_register_code)).getEditText().setText(smsCode("13900000009", "reg"));
        ((TextInputLayout) register.findViewById(R.id.til_register_pwd)).getEditText().setText("abcd1234");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(register::isFinishing);
        assertTrue(register.isFinishing());
        StringBuilder toasts = new StringBuilder();
        // Toast text is read from each toast's view, since texts walks the view tree.
        for (Toast t : shadowOf(app).getShownToasts()) toasts.append(texts(t.getView()));
        // the alias split (PushUtils) failing would show its exception's message
        assertTrue(toasts.toString().contains("注册成功\n"));
        // The message of a failure in splitting the push alias would show in a toast, so it is
        // checked that no toast mentions Index or null.
        assertFalse(toasts.toString().contains("Index") || toasts.toString().contains("null"));
        // After registering, the push alias for the new user's id is stored under PUSH_ALIAS.
        assertEquals("dalu:u4", SPUtils.get(app, "PUSH_ALIAS", ""));
    }

    @Test
    public void newUsersBirthdayOpensThePickerOnToday() throws Exception {
        // The lgn_reg endpoint signs in a phone not yet known to the server, which creates a new
        // user. That user is stored the same way logIn does it.
        JSONObject user = server("v2/auth/lgn_reg", "phone", "13900000008", "code", smsCode("13900000008", "lgn")).getJSONObject("data");
        SPUtils.putUser(app, com.velvoza.dalu.utils.AppUtil.encodeStr(JSON.toJavaObject(user, com.velvoza.dalu.bean.User.class)));
        SPUtils.put(app, SPUtils.API_KEY, user.getString("api_key"));
        MyProfileActivity profile = open(MyProfileActivity.class, new Intent());
        // A new user's birthday comes back as 0000-00-00 and is shown that way.
        waitFor(() -> shown(profile).contains("0000-00-00"));
        profile.findViewById(R.id.ll_birthday).performClick();
        Intent modify = next(profile);
        assertEquals("0000-00-00", modify.getStringExtra("birthday"));
        ModifyBirthdayActivity birthday = open(ModifyBirthdayActivity.class, modify);
        // The birthday screen must stay open when given 0000-00-00, not close because it cannot
        // parse it.
        assertFalse(birthday.isFinishing());
    }

    @Test
    public void membershipBoughtByWalletShowsItsNewDate() throws Exception {
        logIn();
        MemberActivity member = open(MemberActivity.class, new Intent());
        waitFor(() -> find(member.getWindow().getDecorView(), "月卡") != null);
        View item = find(member.getWindow().getDecorView(), "月卡");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        Intent buyIntent = next(member);
        assertEquals(BuyVipActivity.class.getName(), buyIntent.getComponent().getClassName());

        BuyVipActivity buy = open(BuyVipActivity.class, buyIntent);
        waitFor(() -> shown(buy).contains("268.5"));
        buy.findViewById(R.id.btn_buy).performClick();
        ItemPasswordLayout pwd = ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd);
        // Typing the wallet password into the dialog's field submits the purchase without a button
        // tap, so the next step waits for the result screen to start.
        pwd.getEditText().setText("654321");
        waitFor(() -> started(buy));
        open(PayResultActivity.class, next(buy));

        // The new card end is 30 days (2,592,000 s) after the later of now and a fixed epoch
        // second. When now is earlier than that second, the month starts from it.
        long end = Math.max(System.currentTimeMillis() / 1000, 1798761600L) + 30 * 86400L;
        // The day is taken at UTC+8 so the expected date matches the text the card shows.
        String date = Instant.ofEpochSecond(end).atOffset(ZoneOffset.ofHours(8)).toLocalDate().toString();
        // Opening the result screen is followed by the member screen showing the new end date.
        waitFor(() -> shown(member).contains("VAILD THRU " + date));
        assertEquals("VAILD THRU " + date, ((TextView) member.findViewById(R.id.tv_card_days)).getText().toString());
    }
}

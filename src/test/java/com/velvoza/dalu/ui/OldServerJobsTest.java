/*
 * Robolectric tests drive the older screens against StubServer: sign-in, shop detail, booking
 * form, order lists, bill payment, wallet records and membership. They check what the screens
 * show, which screen they start next and what the server's store holds afterwards. Every test
 * starts from a store rebuilt by StubServer.reset and a user prepared by shanghaiUser. Every test
 * ends by waiting for requests still in flight. A screen is built with Robolectric.buildActivity
 * and its replies are awaited with settle; the next screen is then rebuilt from the intent the
 * previous one started, found with started or made with with. stored snapshots one server list as
 * JSON, and call talks to either host directly, either to seed state or to compare how each host
 * renders the same store.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static com.velvoza.dalu.ui.OldTabsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The older screens' jobs that rest on the stand-in answering api.service.example in the older coding. */
@RunWith(RobolectricTestRunner.class)
public class OldServerJobsTest {

    /**
     * Preferences helper returned by shanghaiUser; tests read the signed-in phone and API key from
     * it and overwrite the VIP end to push the screens onto the membership path.
     */
    private SharePreferenceUtil sp;

    /**
     * Runs after every test, so a reply still pending from one test cannot land in the store that
     * the next test has just reset.
     */
    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() {
        // The reset comes before the user is prepared so that each test sees the server's initial
        // data; assertions that index lists by position, such as getJSONObject(0) or size() - 1,
        // rely on it.
        StubServer.reset();
        sp = shanghaiUser();
    }

    /** A list of the server's store as it is now (the server runs outside the sandbox: read by reflection, as text). */
    static JSONArray stored(String list) throws Exception {
        // The list is turned into text and parsed again, so the JSONArray is a snapshot that later
        // server writes never change; assertions call stored again whenever they need fresh data.
        return JSON.parseArray(String.valueOf(StubServer.list(list)));
    }

    static Intent started(Activity from, Class<?> to) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so two
        // calls on the same activity check two different starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(to.getSimpleName() + " not started", next);
        // The full class name is compared rather than the simple name, so a same-named class in
        // another package would not pass.
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    static Intent with(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are read as key, value pairs: with(X, "shop_id", "6") puts the string "6" under
        // shop_id. An odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    @Test
    public void smsSignInTakesTheFourDigitCodeSent() throws Exception {
        Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000002");
        login.findViewById(R.id.btn_login_send).performClick();
        // Waits for the code request to finish, so that the server has written the sms_codes entry
        // read below.
        settle(1500);
        // Reads the first sms_codes entry, which is this test's code because setUp emptied the
        // store of earlier runs' codes.
        String code = stored("sms_codes").getJSONObject(0).getString("code");
        assertEquals(4, code.length());
        ((EditText) login.findViewById(R.id.et_login_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        settle(1500);
        assertTrue(login.isFinishing());
        assertEquals("13800000002", sp.getPhone());
        // The phone is checked both in local preferences and on the server's newest user row, so a
        // sign-in that only saved locally would fail here.
        assertEquals("13800000002", stored("users").getJSONObject(stored("users").size() - 1).getString("phone"));
    }

    @Test
    public void bookingATableFromTheShopDetailGoesOnToItsDeposit() throws Exception {
        login("12345678");
        OldStartPathTest.splashGoesTo();
        Activity detail = Robolectric.buildActivity(MBussinessDetail_Activity.class, with(MBussinessDetail_Activity.class, "shop_id", "6")).setup().get();
        settle(2500);
        // On shop 6's page only the first booking button is expected; the second must stay hidden.
        assertFalse(detail.findViewById(R.id.btn_add_order2).isShown());
        detail.findViewById(R.id.btn_add_order1).performClick();
        Activity booking = Robolectric.buildActivity(MAdd_Orde_Activity6.class, started(detail, MAdd_Orde_Activity6.class)).setup().get();
        settle(2000);
        assertTrue(texts(booking.getWindow().getDecorView()).contains("发艺空间"));
        booking.findViewById(R.id.btn_yding).performClick();
        // The latest dialog is the deposit confirmation opened by the booking button just clicked.
        Dialog deposit = ShadowDialog.getLatestDialog();
        deposit.findViewById(R.id.dialog_positive).performClick();
        settle(1500);
        // The payment screen must have been started, and its trade_id extra must match the order
        // that the booking appended to the store.
        Intent pay = started(booking, MPayOrder_Activty.class);
        JSONArray orders = stored("orders");
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals(pay.getStringExtra("trade_id"), order.getString("trade_id"));
        assertEquals(6, order.getIntValue("shop_id"));
        assertEquals(50.0, order.getDoubleValue("res_amount"), 0.001);
        // res_time holds seconds, so current millis are divided by 1000; the booked time must lie
        // in the future.
        assertTrue(order.getLongValue("res_time") > System.currentTimeMillis() / 1000);
    }

    @Test
    public void bookingASlotAfterTenReachesTheStandInWithThatTime() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // %tF renders the Calendar as a zero-padded year-month-day, and the one-argument
        // bookingFormAt picks the 19:30 slot.
        assertEquals(String.format("%tF 19:30", tomorrow), bookedTime(bookingFormAt(tomorrow)));
    }

    @Test
    public void bookingBeforeTenTomorrowReachesTheStandInWithThatDate() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The slot is chosen by its text in the popup; choosing it must store 10:00 on the chosen
        // date.
        assertEquals(String.format("%tF 10:00", tomorrow), bookedTime(bookingFormAt(tomorrow, "10点之前")));
    }

    /** The older booking form of shop 6 with date and 19:30 picked in its time popup and 确定 tapped. */
    private static Activity bookingFormAt(Calendar date) throws Exception {
        // Fixes the slot at 19:30; the tests built on it expect that time in res_timetxt.
        return bookingFormAt(date, "19:30");
    }

    /** The older booking form of shop 6 with date and slot picked in its time popup and 确定 tapped. */
    private static Activity bookingFormAt(Calendar date, String slot) throws Exception {
        // Signs in on every call because the method is static and also serves tests that have not
        // signed in themselves.
        login("12345678");
        Activity booking = Robolectric.buildActivity(MAdd_Orde_Activity6.class, with(MAdd_Orde_Activity6.class, "shop_id", "6")).setup().get();
        settle(2000);
        booking.findViewById(R.id.rl_shijian).performClick();
        // The latest popup is the time picker opened by the click above; its first child holds
        // three wheels in year, month, day order.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Calendar.MONTH counts from 0, so the month wheel is set to MONTH + 1; for example,
        // January goes in as 1.
        ViewGroup wheels = (ViewGroup) popup.getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(date.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(date.get(Calendar.MONTH) + 1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(date.get(Calendar.DAY_OF_MONTH));
        // withText finds the slot's view by its exact label anywhere in the popup.
        OldTabsTest.withText(popup, slot).performClick();
        // Confirming applies the pick to the form; the returned form has not been booked yet, so
        // bookedTime still has to book it.
        popup.findViewById(R.id.btn_ok01).performClick();
        return booking;
    }

    /** Books the form as it stands; the res_timetxt of the newest stored order. */
    private static String bookedTime(Activity booking) throws Exception {
        booking.findViewById(R.id.btn_yding).performClick();
        // Accepts the deposit dialog that the booking button opens, and then waits for the order
        // to reach the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle(1500);
        JSONArray orders = stored("orders");
        // Takes the last element because a new booking is appended after the orders that the reset
        // store already holds.
        return orders.getJSONObject(orders.size() - 1).getString("res_timetxt");
    }

    @Test
    public void bookingTheFirstOfJanuaryOfNextYearReachesTheStandIn() throws Exception {
        Calendar newYear = Calendar.getInstance();
        // set keeps the current time of day; only the date counts, because %tF prints no time.
        // This tests the year rollover and the month and day wheels at their lowest values.
        newYear.set(newYear.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        assertEquals(String.format("%tF 19:30", newYear), bookedTime(bookingFormAt(newYear)));
    }

    @Test
    public void reopeningTheTimePopupAndCancellingKeepsTheTimePicked() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Activity booking = bookingFormAt(tomorrow);
        settle(600); // past the form's 500 ms double-tap guard
        // Reopens the time popup on a form that already holds a confirmed 19:30 pick.
        booking.findViewById(R.id.rl_shijian).performClick();
        // Cancelling must leave the earlier pick in place, which the booking below then checks.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cancle01).performClick();
        assertEquals(String.format("%tF 19:30", tomorrow), bookedTime(booking));
    }

    @Test
    public void bookingListShowsTheAcceptedBooking() throws Exception {
        login("12345678");
        Activity list = Robolectric.buildActivity(MYuDingList_Activity.class).setup().get();
        settle(2500);
        String shown = texts(list.getWindow().getDecorView());
        // The assertion message is the whole screen's text, so a failure shows what was drawn. The
        // list must give the month-day and hour form and not the form that carries the year.
        assertTrue(shown, shown.contains("蜀香火锅") && shown.contains("02-05 18:00") && !shown.contains("2027-02-05"));
    }

    @Test
    public void remindingTheShopOfAnAcceptedBookingOffersItsShareText() throws Exception {
        login("12345678");
        Activity list = Robolectric.buildActivity(MYuDingList_Activity.class).setup().get();
        settle(2500);
        // tell is the remind control on the accepted booking's row; it must be visible before
        // being clicked.
        View remind = list.findViewById(R.id.tell);
        assertTrue(remind.isShown());
        remind.performClick();
        // The share text is read from the intent nested under EXTRA_INTENT, which is how a chooser
        // intent carries the real one.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我在蜀香火锅订了座 http://api.app.example/share/trade/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A member whose VIP has lapsed rebooks the full 蜀香火锅 and taps 继续 on the membership popup. */
    @Test
    public void rebookingAFullShopPastTheMembershipPopupIsRefused() throws Exception {
        login("12345678");
        // A VIP end of 0 makes the membership count as lapsed before the list loads, so rebooking
        // goes through the membership popup.
        sp.setVipEnd(0L);
        Activity list = Robolectric.buildActivity(MYuDingList_Activity.class).setup().get();
        settle(2500);
        list.findViewById(R.id.tv_reorder).performClick();
        // btn_jixu on the membership popup continues past it to the rebooking request.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_jixu).performClick();
        // Nothing may be started: the full shop refuses the rebooking, and only the toast checked
        // below appears.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("该商家预订已满，暂不接受预订", OldAccountScreensTest.toast());
    }

    /** A 买单 of 100 at the shop, submitted on the bill screen and left unpaid. */
    static void unpaidBill(String shopId) throws InterruptedException {
        Activity submit = Robolectric.buildActivity(MSubmit_Order_Activty.class, with(MSubmit_Order_Activty.class, "shop_id", shopId)).setup().get();
        settle(1500);
        ((EditText) submit.findViewById(R.id.et_xiaofeizonge)).setText("100");
        // Submits the bill of 100; no payment screen is built afterwards, so the bill stays unpaid
        // on the server.
        submit.findViewById(R.id.btn_pay).performClick();
        settle(1500);
    }

    @Test
    public void anUnpaidBillIsListedUnderPayingNotUnderBooking() throws Exception {
        login("12345678");
        unpaidBill("8");
        Activity mine = Robolectric.buildActivity(My_Activity.class).setup().get();
        settle(1500);
        for (int tab : new int[] {R.id.rl_dzf, R.id.rl_ydz}) {
            mine.findViewById(tab).performClick();
            // Each tab click starts the order list with its own intent; started takes that intent
            // off the queue, ready for the next tab.
            Activity orders = Robolectric.buildActivity(MXFOrderList_Activity.class, started(mine, MXFOrderList_Activity.class)).setup().get();
            settle(2000);
            String shown = texts(orders.getWindow().getDecorView());
            // The shop-8 bill must show only in the rl_dzf list: the expected value is true for
            // that tab and false for rl_ydz.
            assertEquals(shown, tab == R.id.rl_dzf, shown.contains("徐家汇火锅城"));
        }
    }

    @Test
    public void mineTabsBadgesCountTheListsTheirRowsOpen() throws Exception {
        login("12345678");
        unpaidBill("8");
        Activity mine = Robolectric.buildActivity(My_Activity.class).setup().get();
        settle(1500);
        // The badge counts the single unpaid bill created just above.
        assertEquals("1", ((TextView) mine.findViewById(R.id.txt_dzf_value)).getText().toString());
        // Both badges must be hidden; with || inside assertFalse, either one showing fails the
        // test.
        assertFalse(mine.findViewById(R.id.txt_ydz_value).isShown() || mine.findViewById(R.id.txt_dpj_value).isShown());
    }

    /** The mine tab's 全部订单, started as My_Activity starts it and set up. */
    static ActivityController<MXFOrderList_Activity> allOrders() throws InterruptedException {
        Activity mine = Robolectric.buildActivity(My_Activity.class).setup().get();
        settle(1500);
        mine.findViewById(R.id.rl_my_alldd).performClick();
        // Returns the controller rather than the activity, so callers can recreate the screen
        // before get.
        return Robolectric.buildActivity(MXFOrderList_Activity.class, started(mine, MXFOrderList_Activity.class)).setup();
    }

    @Test
    public void theOrderListCaptionsTheBookingLine() throws Exception {
        login("12345678");
        Activity orders = allOrders().get();
        settle(2000);
        String shown = texts(orders.getWindow().getDecorView());
        // The booking line's caption row must appear among the texts of the whole-order list.
        assertTrue(shown, shown.contains("预订\n4\t02-05 18:00\t包间"));
    }

    @Test
    public void theOrderListStillFiltersAfterTheScreenIsRecreated() throws Exception {
        login("12345678");
        unpaidBill("8");
        // recreate destroys and rebuilds the set-up screen, as on a configuration change; the
        // filter tapped afterwards must still work.
        Activity orders = allOrders().recreate().get();
        settle(2000);
        orders.findViewById(R.id.btn_order03).performClick();
        settle(2000);
        String shown = texts(orders.getWindow().getDecorView());
        assertTrue(shown, shown.contains("徐家汇火锅城"));
        // After the filter, the unpaid bill stays and the booking line must be gone.
        assertFalse(shown, shown.contains("预订\n4\t02-05 18:00\t包间"));
    }

    @Test
    public void anExpiredMemberContinuingToRebookAFullShopIsTurnedAway() throws Exception {
        login("12345678");
        // Cancels trade 1 through the old host with the user's key before the list loads, so the
        // list offers a 重新预订 entry for it.
        call("api.service.example", "POST", "v2/trade/order/cancel", sp.getOneyKey(), "trade_id", "1", "cancel_reason", "行程有变", "cancel_type", "1");
        Activity orders = allOrders().get();
        settle(2000);
        // The VIP end is changed after the list has loaded, so only the rebooking tap sees the
        // lapsed membership.
        sp.setVipEnd(1L);
        ArrayList<View> rebook = new ArrayList<>();
        // Collects every view whose text is 重新预订; the first is tapped.
        orders.getWindow().getDecorView().findViewsWithText(rebook, "重新预订", View.FIND_VIEWS_WITH_TEXT);
        rebook.get(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_jixu).performClick();
        // The booking form must not be the screen started, whatever else is.
        assertNotEquals(MAdd_Orde_Activity6.class.getName(), OldAccountScreensTest.started(orders));
        assertEquals("该商家预订已满，暂不接受预订", OldAccountScreensTest.toast());
    }

    @Test
    public void anAcceptedBookingsDetailReadsBooked() throws Exception {
        login("12345678");
        Activity detail = Robolectric.buildActivity(MXF_Detail_ACtivity.class, with(MXF_Detail_ACtivity.class, "trade_id", "1")).setup().get();
        settle(2000);
        String shown = texts(detail.getWindow().getDecorView());
        // trade 1 must read as booked, showing its full date and hour, and must not read as
        // failed.
        assertTrue(shown, shown.contains("预订成功") && shown.contains("2027-02-05 18:00") && !shown.contains("预订失败"));
    }

    @Test
    public void aBookingWithoutADepositShowsNone() throws Exception {
        login("12345678");
        Activity detail = Robolectric.buildActivity(MXF_Detail_ACtivity.class, with(MXF_Detail_ACtivity.class, "trade_id", "1")).setup().get();
        settle(2000);
        assertTrue(detail.findViewById(R.id.ll_order_info).isShown());
        // The order info block shows, but no deposit row may show for a booking without a deposit.
        assertFalse(texts(detail.getWindow().getDecorView()), detail.findViewById(R.id.ll_res_amount).isShown());
    }

    /** A booking's detail opened offline stays open when 删除 is tapped before the booking has loaded. */
    @Test
    public void aBookingOpenedOfflineTakesATapOnDelete() throws Exception {
        login("12345678");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the detail cannot load its booking, so the tap below reaches a
        // screen still missing its data.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity detail = Robolectric.buildActivity(MXF_Detail_ACtivity.class, with(MXF_Detail_ACtivity.class, "trade_id", "1")).setup().get();
        // Tapped straight after setup, with no settle, so nothing has loaded.
        detail.findViewById(R.id.tv_delete).performClick();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theOrderListShowsTheBookingsHour() throws Exception {
        login("12345678");
        Activity orders = Robolectric.buildActivity(MOrderList_Activity6.class).setup().get();
        settle(2000);
        String shown = texts(orders.getWindow().getDecorView());
        // This newer order list must show the booking's month-day and hour.
        assertTrue(shown, shown.contains("02-05 18:00"));
    }

    @Test
    public void aReviewOfTheBookingIsWritten() throws Exception {
        login("12345678");
        Activity detail = Robolectric.buildActivity(MXF_Detail_ACtivity.class, with(MXF_Detail_ACtivity.class, "trade_id", "1")).setup().get();
        settle(2000);
        detail.findViewById(R.id.btn_comment).performClick();
        // The review screen is rebuilt from the intent the detail started for it.
        Activity review = Robolectric.buildActivity(MComment_ACtivity.class, started(detail, MComment_ACtivity.class)).setup().get();
        ((RatingBar) review.findViewById(R.id.ratingbar_comment)).setRating(4);
        ((EditText) review.findViewById(R.id.et_comment)).setText("锅底很香");
        review.findViewById(R.id.btn_comment_submit).performClick();
        settle(1500);
        assertTrue(review.isFinishing());
        // The first stored order is trade 1, the booking just reviewed.
        JSONObject order = stored("orders").getJSONObject(0);
        // After the review the order's trade_status becomes 7.
        assertEquals(7, order.getIntValue("trade_status"));
        JSONArray rates = stored("shops").getJSONObject(0).getJSONArray("rates");
        // The shop's newest rate must carry the 4 set on the rating bar.
        assertEquals(4, rates.getJSONObject(rates.size() - 1).getIntValue("score"));
    }

    /** The row of the list item showing text: the nearest view above it that takes clicks. */
    static View row(Activity screen, String text) {
        // On failure the message lists all the screen's text, showing which labels were on screen.
        View v = OldTabsTest.withText(screen.getWindow().getDecorView(), text);
        assertNotNull(texts(screen.getWindow().getDecorView()), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Returns the text's own view when it holds a listener; otherwise returns the first parent
        // that holds one.
        return v;
    }

    @Test
    public void aBillPaidFromTheBalanceReadsPaid() throws Exception {
        login("12345678");
        // Run before the bill screen here and in the shop-page tests, before a shop screen is
        // opened.
        OldStartPathTest.splashGoesTo();
        Activity submit = Robolectric.buildActivity(MSubmit_Order_Activty.class, with(MSubmit_Order_Activty.class, "shop_id", "8")).setup().get();
        settle(1500);
        ((EditText) submit.findViewById(R.id.et_xiaofeizonge)).setText("100");
        submit.findViewById(R.id.ll_selectactivity).performClick();
        // The coupon screen is started by the bill screen; its intent is kept to hand the result
        // back later.
        Intent choose = started(submit, MSelectCard_CouponListActivity.class);
        Activity coupons = Robolectric.buildActivity(MSelectCard_CouponListActivity.class, choose).setup().get();
        settle(1500);
        row(coupons, "满100减20").performClick();
        // Robolectric does not pass results between separately built activities, so the coupon
        // screen's result code and intent are fed to the bill screen by hand.
        shadowOf(submit).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        settle(600);
        submit.findViewById(R.id.btn_pay).performClick();
        settle(1500);
        Activity pay = Robolectric.buildActivity(MPayOrder_Activty.class, started(submit, MPayOrder_Activty.class)).setup().get();
        settle(1500);
        // The balance row is clicked only while its box is unchecked, so balance payment ends up
        // selected without clicking a row that is already chosen.
        if (!((CheckBox) pay.findViewById(R.id.cb_gxuan1)).isChecked()) pay.findViewById(R.id.rl_dlye).performClick();
        pay.findViewById(R.id.btn_zfl).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_text3)).setText("654321");
        // No confirm button is pressed after the password is typed; the test only waits for the
        // payment to go through.
        settle(1500);
        Activity result = Robolectric.buildActivity(MPayResult_Activity.class, started(pay, MPayResult_Activity.class)).setup().get();
        settle(1500);
        result.findViewById(R.id.tv_ckdd).performClick();
        Activity bill = Robolectric.buildActivity(MPay_Detail_Activity.class, started(result, MPay_Detail_Activity.class)).setup().get();
        settle(2000);
        String shown = texts(bill.getWindow().getDecorView());
        // The paid bill shows success and 80, that is 100 less the coupon's 20.
        assertTrue(shown, shown.contains("支付成功") && shown.contains("80"));
        // The payment must have left the user's balance at 188.5.
        assertEquals(188.5, stored("users").getJSONObject(0).getDoubleValue("amount"), 0.001);
        // Coupon status 1 marks the coupon used by this payment.
        assertEquals(1, stored("coupons").getJSONObject(0).getIntValue("status"));
        result.findViewById(R.id.tv_fx).performClick();
        // Like the booking share, the shop link is read from the intent nested under EXTRA_INTENT.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://api.app.example/wap/shop?shop_id=8", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Signs in, books a table whose deposit is left unpaid and opens the order list on it. */
    private Activity ordersWithAnUnpaidDeposit() throws Exception {
        login("12345678");
        // Three days ahead is 3 × 86 400 000 ms. In the pattern, 18:00 has no letters, so
        // SimpleDateFormat copies it literally, and every booking made here falls at 18:00.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd 18:00").format(new java.util.Date(System.currentTimeMillis() + 3 * 86400000L));
        // Books through the old host directly, so no deposit is paid and the order stays waiting
        // for payment.
        call("api.service.example", "POST", "v2/trade/reserve/self", sp.getOneyKey(), "shop_id", "6", "res_num", "2", "res_time", day);
        Activity orders = allOrders().get();
        settle(2000);
        return orders;
    }

    /** An unpaid deposit counts down on the order list; reloaded with its time run out, its row reads so and stays so. */
    @Test
    public void theOrderListReloadedOnItsEventShowsADepositsTimeRunOut() throws Exception {
        Activity orders = ordersWithAnUnpaidDeposit();
        // 剩余 is the countdown text of the unpaid deposit.
        assertTrue(texts(orders.getWindow().getDecorView()).contains("剩余"));
        // Unlike stored, StubServer.list hands back the live list, so changing an entry changes
        // the server's data.
        java.util.List<java.util.Map<String, Object>> stored = StubServer.list("orders");
        // An updated_time of 0 puts the deposit's start far in the past, so its time has run out
        // on the next load.
        stored.get(stored.size() - 1).put("updated_time", 0L);
        // Posting OrderListEvent on the default EventBus makes the open list reload without the
        // screen being rebuilt.
        de.greenrobot.event.EventBus.getDefault().post(new com.velvoza.dalu.event.OrderListEvent(1));
        settle(2500);
        String shown = texts(orders.getWindow().getDecorView());
        // The row must show the string txt_getPayCode_validate and no countdown.
        assertTrue(shown, shown.contains(orders.getString(R.string.txt_getPayCode_validate)) && !shown.contains("剩余"));
    }

    /** A deposit's row drawn again minutes after the list loaded goes on from the time still left. */
    @Test
    public void aDepositsRowDrawnAgainKeepsItsTimeLeft() throws Exception {
        Activity orders = ordersWithAnUnpaidDeposit();
        // Moves the main looper's clock six minutes on, so the countdown must run from the first
        // load and not restart when the row is drawn again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(6));
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) orders.findViewById(R.id.zListView)).getRefreshableView();
        ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Lets the adapter redraw the rows after notifyDataSetChanged.
        settle(500);
        String shown = texts(orders.getWindow().getDecorView());
        // The minutes shown must reflect the six minutes that have passed since the list loaded.
        assertTrue(shown, shown.contains("剩余08:"));
    }

    @Test
    public void accountRecordsListTheWalletsRecordsAndOpenOne() throws Exception {
        login("12345678");
        Activity records = Robolectric.buildActivity(MProfit_accumulate_Activity.class).setup().get();
        settle(2500);
        // Opens the record whose row shows -31.5 by clicking the nearest clickable parent.
        row(records, "-31.5").performClick();
        Activity record = Robolectric.buildActivity(MProfit_Detail_Activity.class, started(records, MProfit_Detail_Activity.class)).setup().get();
        settle(1500);
        String shown = texts(record.getWindow().getDecorView());
        // The record's detail must show its type, amount, note and serial number.
        assertTrue(shown, shown.contains("消费") && shown.contains("31.5") && shown.contains("新天地西餐买单") && shown.contains("LS17667936002"));
    }

    @Test
    public void theLifetimePlanLeadsToTheInvitationCode() throws Exception {
        login("12345678");
        Activity member = Robolectric.buildActivity(Membership_Activity.class).setup().get();
        settle(2000);
        GridView plans = (GridView) member.findViewById(R.id.gv_pl_pic);
        // getView(0, null, plans) builds the first plan cell directly from the adapter, without
        // waiting for the grid's layout.
        View lifetime = plans.getAdapter().getView(0, null, plans);
        assertEquals("终身会员", ((TextView) lifetime.findViewById(R.id.tv_title)).getText().toString());
        lifetime.performClick();
        // The lifetime plan opens its screen with sbuy_id 3.
        assertEquals("3", started(member, MLife_Member_Activity.class).getStringExtra("sbuy_id"));
    }

    /** Calls the stand-in on host as the app does; form holds name, value pairs sent as a form body. */
    static JSONObject call(String host, String method, String path, String key, String... form) throws Exception {
        // path may carry its own query string, as the GET calls below do.
        Request.Builder request = new Request.Builder().url("http://" + host + "/" + path);
        // X-API-KEY is set only when a key is given; the sign-in call passes null.
        if (key != null) request.header("X-API-KEY", key);
        FormBody.Builder body = new FormBody.Builder();
        // form is read as name, value pairs, like the extras in with.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // GET keeps the builder's default method and sends no body, because OkHttp rejects a body
        // on GET.
        if (!method.equals("GET")) request.method(method, body.build());
        // try-with-resources closes the response; a body that is not a JSON object makes
        // parseObject fail the test.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    @Test
    public void eachHostReadsTheStoreInItsOwnCoding() throws Exception {
        String old = "api.service.example", app = "api.app.example";
        // Signs in on the app host; the same key is then used against both hosts.
        String key = call(app, "POST", "v2/auth/lgn", null, "phone", "13800000001", "lgn_pwd", "12345678").getJSONObject("data").getString("api_key");
        JSONObject booking = call(old, "GET", "v2/trade/order/info?trade_id=1", key).getJSONObject("data");
        // trade 1 reads as status 2 on the old host but as 3 on the app host, from the same store.
        assertEquals(2, booking.getIntValue("trade_status"));
        assertEquals("02-05 18:00", booking.getString("res_timetxt"));
        assertEquals(3, call(app, "GET", "v2/trade/order/info?trade_id=1", key).getJSONObject("data").getIntValue("trade_status"));
        // The old host wraps reserves in an object; the app host returns the array directly as
        // data.
        assertEquals(1, call(old, "GET", "v2/trade/reserve/reserved", key).getJSONObject("data").getJSONArray("reserves").size());
        assertEquals(1, call(app, "GET", "v2/trade/reserve/reserved", key).getJSONArray("data").size());
        // The old host pages the account records with offset and limit; the app host nests them
        // under records.
        assertEquals(2, call(old, "GET", "v2/user/account/all?offset=0&limit=15", key).getJSONArray("data").size());
        assertEquals(2, call(app, "GET", "v2/user/account/all", key).getJSONObject("data").getJSONArray("records").size());
        // shop 6's set_supres_start reads as 0 on the old host and as the stored value on the app
        // host.
        assertEquals(0, call(old, "GET", "v2/shop/info?shop_id=6", key).getJSONObject("data").getJSONObject("shop").getIntValue("set_supres_start"));
        assertEquals(1767225600, call(app, "GET", "v2/shop/info?shop_id=6", key).getJSONObject("data").getJSONObject("shop").getLongValue("set_supres_start"));
        // A quick reservation with shop_id 0 is accepted with code 0 on the old host.
        assertEquals(0, call(old, "POST", "v2/trade/reserve/quick", key, "shop_id", "0", "longitude", "0", "latitude", "0").getIntValue("code"));
        // The quick reservation must have been written as the third stored order with shop_id 0.
        assertEquals(0, stored("orders").getJSONObject(2).getIntValue("shop_id"));
    }
}

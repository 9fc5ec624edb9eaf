/*
 * Covers the order screens in Robolectric against StubServer, which is reset before each test with
 * the seeded user signed in through Screens.logIn. ACCEPTED and DONE are the trade ids of the two
 * seeded orders. Many tests change state through Screens.call or by editing StubServer's lists
 * directly before opening a screen. Each test then drives the screen with tap and tapTag and
 * checks the outcome in three ways: on screen with shownOnceItHas, through toasts with toasted,
 * and through the order's stored trade_status read back with order. Two tests hold the lock on
 * StubServer.store() so that the server's answers arrive only after a chosen point.
 */
package com.velvoza.dalu.ui.activity;

import static com.velvoza.dalu.ui.activity.NewAppStartTest.find;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.texts;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.waitFor;
import static com.velvoza.dalu.ui.activity.Screens.call;
import static com.velvoza.dalu.ui.activity.Screens.open;
import static com.velvoza.dalu.ui.activity.Screens.shownOnceItHas;
import static com.velvoza.dalu.ui.activity.Screens.tap;
import static com.velvoza.dalu.ui.activity.Screens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.photopicker.model.ImageBean;
import com.velvoza.dalu.view.ItemPasswordLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The newer program's order screens: the list, an accepted order's detail, cancelling, complaining, reviewing, invitations, the contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderScreensTest {
    /**
     * Seeded order 1, which starts with trade_status 3: cancelling it without a reason leaves it
     * at 3.
     */
    private static final int ACCEPTED = 1;
    /**
     * Seeded order 2, already paid and the one that gets reviewed.
     */
    private static final int DONE = 2;

    @Before
    public void setUp() {
        StubServer.reset();
        Screens.logIn();
    }

    private static JSONObject order(int tradeId) {
        return call("GET", "v2/trade/order/info", "trade_id", "" + tradeId).getJSONObject("data");
    }

    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the tag of a TagFlowLayout that says text. */
    private static void tapTag(Activity screen, int layout, String text) {
        View tags = screen.findViewById(layout);
        waitFor(() -> find(tags, text) != null);
        View tag = find(tags, text);
        while (!(tag instanceof com.velvoza.dalu.view.flowlayout.TagView)) tag = (View) tag.getParent();
        tag.performClick();
    }

    /** The order list of the tab whose orderStatus is status. */
    private static String tab(OrderActivity orders, int status) {
        // Only fragments that already exist are searched. If no fragment has that orderStatus
        // argument, "" is returned.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("orderStatus") == status) return texts(f.getView());
        }
        return "";
    }

    /** The order list's row (the RecyclerView's child) that shows the text. */
    private static View rowOf(OrderActivity orders, String text) {
        // Callers wait for the text first, because find returns null when it is not on screen yet.
        View row = find(orders.findViewById(R.id.viewPager), text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    @Test
    public void orderListShowsTheOrdersByTabAndOpensOne() {
        // Cancelling order 1 first moves it under the tab whose orderStatus is 4, while order 2
        // does not appear there.
        call("POST", "v2/trade/order/cancel", "trade_id", "" + ACCEPTED, "cancel_type", "1", "cancel_reason", "计划有变，不去了");
        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("position", 0));
        waitFor(() -> tab(orders, 0).contains("庐州西餐厅"));
        assertTrue(tab(orders, 0).contains("蜀香火锅"));
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(4).select();
        Screens.idle();
        waitFor(() -> tab(orders, 4).contains("蜀香火锅"));
        assertFalse(tab(orders, 4).contains("庐州西餐厅"));
        View row = rowOf(orders, "蜀香火锅");
        row.performClick();
        Intent detail = next(orders);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ACCEPTED, detail.getIntExtra("trade_id", 0));
    }

    /**
     * Lets the screen's loads go out and the screen be left; their answers reach the main thread as it is
     * destroyed. Tells what they threw there (the scheduler hands it to the thread's handler), if anything.
     */
    private static Throwable closedAsItsAnswersArrive(org.robolectric.android.controller.ActivityController<?> screen, Runnable open) throws InterruptedException {
        synchronized (StubServer.store()) {
            open.run();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            screen.pause().stop();
        }
        Thread.sleep(1500);
        Throwable[] thrown = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            screen.destroy();
            Screens.idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        return thrown[0];
    }

    @Test
    public void orderListClosedAsItsOrdersArriveClosesQuietly() throws Exception {
        org.robolectric.android.controller.ActivityController<OrderActivity> orders =
                org.robolectric.Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("position", 0));
        assertEquals(null, closedAsItsAnswersArrive(orders, orders::setup));
    }

    @Test
    public void reservationTabClosedAsItsPanelArrivesClosesQuietly() throws Exception {
        Screens.city(2, "上海");
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> texts(main.get().findViewById(R.id.recycler_view)).contains("徐家汇火锅城"));
        assertEquals(null, closedAsItsAnswersArrive(main, () -> main.get().findViewById(R.id.rb_tab_order).performClick()));
    }

    @Test
    public void rowBoundAfterAnExpiredRepayRowCanBeTapped() {
        // The expired bill's row has its action button disabled. Once the list is rebuilt, another
        // order bound into a reused row must still get an enabled button.
        expiredUnpaidBill();
        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("position", 0));
        waitFor(() -> tab(orders, 0).contains("徐家汇火锅城") && !rowOf(orders, "徐家汇火锅城").findViewById(R.id.btn).isEnabled());
        // A quick reservation adds a phone booking, and the OrderEvent makes the open list reload.
        call("POST", "v2/trade/reserve/quick", "longitude", "0", "latitude", "0");
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.velvoza.dalu.event.OrderEvent(0));
        waitFor(() -> tab(orders, 0).contains("客服处理中..."));
        // The idle lets the rebound rows finish their layout before their buttons are read.
        Screens.idle();
        assertTrue(rowOf(orders, "客服处理中...").findViewById(R.id.btn).isEnabled());
        assertTrue(rowOf(orders, "蜀香火锅").findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void phoneBookingReadsAsOneAndTheInAppBookingAsABooking() {
        call("POST", "v2/trade/reserve/quick", "longitude", "0", "latitude", "0");
        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("position", 0));
        waitFor(() -> tab(orders, 0).contains("客服处理中..."));
        // The phone booking's row shows its label on the line just above its status text. The
        // seeded in-app order must not carry that label.
        assertTrue(tab(orders, 0).contains("电话预订\n客服处理中..."));
        assertFalse(tab(orders, 0).contains("电话预订\n庐州西餐厅"));
    }

    @Test
    public void unpaidBillReadsAsABillAndIsPaidAgainAsOne() {
        // trade_id 0 creates a new unpaid bill of 100 at shop 8 paid by alipay. That shop is the
        // one named in the row.
        call("POST", "v2/trade/buy/put", "trade_id", "0", "shop_id", "8", "buy_amount", "100", "pay_type", "alipay");
        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("position", 0));
        waitFor(() -> tab(orders, 0).contains("徐家汇火锅城"));
        assertTrue(tab(orders, 0).contains("买单\n徐家汇火锅城"));
        View row = rowOf(orders, "徐家汇火锅城");
        row.findViewById(R.id.btn).performClick();
        shownOnceItHas(open(PayActivity.class, next(orders)), "¥ 100");
    }

    @Test
    public void unpaidBillIsPaidAgainFromItsDetail() {
        call("POST", "v2/trade/buy/put", "trade_id", "0", "shop_id", "8", "buy_amount", "100", "pay_type", "alipay");
        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("position", 0));
        waitFor(() -> tab(orders, 0).contains("徐家汇火锅城"));
        View row = rowOf(orders, "徐家汇火锅城");
        row.performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, next(orders));
        shownOnceItHas(detail, "徐家汇火锅城");
        tap(detail, R.id.btn2);
        PayActivity pay = open(PayActivity.class, next(detail));
        shownOnceItHas(pay, "¥ 100");
        shownOnceItHas(pay, "当前余额：¥268.5");
        tap(pay, R.id.ll_wallet);
        tap(pay, R.id.btn_pay);
        ((ItemPasswordLayout) ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd)).getEditText().setText(Screens.seedUser("pay_pwd"));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PayResultActivity.class.getName(), Screens.started(pay));
        // A bill paid again from the wallet is stored with trade_status 5.
        assertEquals(5, order(detail.getIntent().getIntExtra("trade_id", 0)).getIntValue("trade_status"));
    }

    @Test
    public void phoneBookingsDetailShowsTheContactWithoutShopRows() {
        call("POST", "v2/trade/reserve/quick", "longitude", "0", "latitude", "0");
        List<Map<String, Object>> orders = StubServer.list("orders");
        // The quick reservation is appended last to the orders list, so its trade_id is read from
        // the last entry.
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", (int) orders.get(orders.size() - 1).get("trade_id")));
        shownOnceItHas(detail, "13800000001");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_shop).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_shop_name).getVisibility());
    }

    @Test
    public void seededOrdersDetailAndInvitationShowTheContact() {
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        assertTrue(shownOnceItHas(detail, "13800000001").contains("张三"));
        EditInvitationActivity edit = open(EditInvitationActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        waitFor(() -> "张三".equals(((EditText) edit.findViewById(R.id.edt_name)).getText().toString()));
        assertEquals("张三", ((EditText) edit.findViewById(R.id.edt_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void orderDetailsNumberIsBroughtIntoTheWindowByItsScrollView() {
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        TextView number = detail.findViewById(R.id.tv_time_describe1);
        // The number shown is the order's trade_no; the wait ends once it has been loaded.
        waitFor(() -> number.getText().toString().equals(order(ACCEPTED).getString("trade_no")));
        number.requestRectangleOnScreen(new Rect(0, 0, number.getWidth(), number.getHeight()), true);
        Screens.idle();
        Rect seen = new Rect();
        // On the short 320×470 window, the number counts as brought in only when its whole height
        // is inside the visible rect.
        assertTrue(number.getGlobalVisibleRect(seen) && number.getHeight() > 0 && seen.height() == number.getHeight());
    }

    @Test
    public void orderCancelledFromItsDetailShowsTheReasonThere() {
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        ViewGroup privileges = detail.findViewById(R.id.ll_privileges);
        // The detail is ready once its two privilege rows are in place.
        waitFor(() -> privileges.getChildCount() == 2);
        tap(detail, R.id.btn1);
        CancelOrderActivity cancel = open(CancelOrderActivity.class, next(detail));
        tapTag(cancel, R.id.tagLayout, "计划有变，不去了");
        tap(cancel, R.id.btn_report);
        // The detail left open underneath must refresh itself after the cancel, showing the reason
        // and its fourth time row.
        assertTrue(shownOnceItHas(detail, "计划有变，不去了").contains("计划有变，不去了"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_time4).getVisibility());
        // After the refresh there are still exactly two privilege rows, not a second copy of them
        // added.
        assertEquals(2, privileges.getChildCount());
    }

    /** A bill at 徐家汇火锅城 left unpaid an hour ago, past its time to pay; the stored order. */
    private static Map<String, Object> expiredUnpaidBill() {
        call("POST", "v2/trade/buy/put", "trade_id", "0", "shop_id", "8", "buy_amount", "100", "pay_type", "alipay");
        List<Map<String, Object>> orders = StubServer.list("orders");
        Map<String, Object> bill = orders.get(orders.size() - 1);
        // updated_time is in epoch seconds. It is set to 3600 s before now on the stored map,
        // which the server's later answers read.
        bill.put("updated_time", System.currentTimeMillis() / 1000 - 3600);
        return bill;
    }

    @Test
    public void expiredUnpaidBillsDetailShowsNoTimeLeft() {
        Map<String, Object> bill = expiredUnpaidBill();
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", (int) bill.get("trade_id")));
        // An expired bill offers paying again with 00:00 left, not a negative or running time.
        assertTrue(shownOnceItHas(detail, "徐家汇火锅城").contains("重新支付(剩余00:00)"));
    }

    @Test
    public void paidOrdersDetailShowsItsPayTime() {
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", DONE));
        shownOnceItHas(detail, "余额支付");
        // pay_time is in seconds, so it is multiplied by 1000. Both this string and the screen use
        // the JVM's default time zone.
        String paid = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(order(DONE).getLongValue("pay_time") * 1000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_time5).getVisibility());
        assertEquals(paid, ((TextView) detail.findViewById(R.id.tv_time_describe5)).getText().toString());
    }

    @Test
    public void acceptedOrdersDetailOffersCancellingAndTheBill() {
        // The answers are held until after the first frame, so the buttons are set up only once
        // the order has arrived.
        OrderDetailActivity detail = Screens.openAnswersAfterFirstFrame(OrderDetailActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        shownOnceItHas(detail, "蜀香火锅");
        tap(detail, R.id.btn1);
        Intent cancel = next(detail);
        assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(ACCEPTED, cancel.getIntExtra("trade_id", 0));
        tap(detail, R.id.btn2);
        assertEquals(PayOrderActivity.class.getName(), next(detail).getComponent().getClassName());
        // The complain action lives in the options menu, not among the buttons.
        shadowOf(detail).clickMenuItem(R.id.complain);
        assertEquals(OrderComplainActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void privilegeNotesShowOnlyTheTappedPrivilegesNotes() {
        ((List<Map<String, Object>>) StubServer.list("shops").get(0).get("privileges")).get(0).put("desctxt", "到店出示会员卡");
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        ViewGroup privileges = detail.findViewById(R.id.ll_privileges);
        waitFor(() -> privileges.getChildCount() == 2);
        privileges.getChildAt(0).performClick();
        // notes is the first dialog's view. The second assert reads that same view after the
        // second privilege is tapped.
        View notes = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(notes), texts(notes).contains("到店出示会员卡"));
        privileges.getChildAt(1).performClick();
        assertFalse(texts(notes), texts(notes).contains("到店出示会员卡"));
    }

    @Test
    public void reservationIsCancelledWithAReason() {
        CancelOrderActivity cancel = open(CancelOrderActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        tapTag(cancel, R.id.tagLayout, "计划有变，不去了");
        tap(cancel, R.id.btn_report);
        assertTrue(toasted("订单取消成功"));
        // A cancelled order is stored with trade_status 4.
        assertEquals(4, order(ACCEPTED).getIntValue("trade_status"));
    }

    @Test
    public void cancellingWithoutAReasonIsRefused() {
        CancelOrderActivity cancel = open(CancelOrderActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        tap(cancel, R.id.btn_report);
        assertTrue(toasted("请选择取消原因"));
        assertEquals(3, order(ACCEPTED).getIntValue("trade_status"));
    }

    @Test
    public void complaintIsSent() {
        OrderComplainActivity complain = open(OrderComplainActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        tapTag(complain, R.id.tagLayout, "服务态度差");
        tap(complain, R.id.btn_report);
        assertTrue(toasted("投诉成功"));
        assertTrue(complain.isFinishing());
    }

    @Test
    public void complaintWhoseReasonIsTakenBackIsRefused() {
        OrderComplainActivity complain = open(OrderComplainActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        tapTag(complain, R.id.tagLayout, "服务态度差");
        // The second tap unselects the tag, leaving no reason.
        tapTag(complain, R.id.tagLayout, "服务态度差");
        tap(complain, R.id.btn_report);
        assertTrue(toasted("请选择投诉理由"));
        assertFalse(complain.isFinishing());
    }

    @Test
    public void reviewWithStarsLabelsTextAndAPhotoIsPublished() throws Exception {
        EvaluateActivity review = open(EvaluateActivity.class, new Intent().putExtra("shop_id", 3).putExtra("trade_id", DONE));
        shownOnceItHas(review, "庐州西餐厅");
        // The labels only exist once the review screen has loaded its standard tags.
        waitFor(() -> ((ViewGroup) review.findViewById(R.id.tag_standard)).getChildCount() > 0);
        ((RatingBar) review.findViewById(R.id.rtb_shop_score)).setRating(5);
        tapTag(review, R.id.tag_labels, "环境好");
        ((EditText) review.findViewById(R.id.edt_comment)).setText("牛排很嫩");
        File photo = File.createTempFile("dish", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×40 PNG is written so the upload has a file to read.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageBean picked = new ImageBean();
        picked.setImageUri(photo.getAbsolutePath());
        ArrayList<ImageBean> chosen = new ArrayList<>();
        chosen.add(picked);
        ((ViewGroup) ((ViewGroup) review.findViewById(R.id.tag_images)).getChildAt(0)).getChildAt(0).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_album).performClick();
        Intent album = next(review);
        // The album result is handed back by hand with receiveResult, carrying the picked image
        // under the extra "choose".
        shadowOf(review).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("choose", chosen));
        tap(review, R.id.btn_submit);
        assertTrue(toasted("评价成功"));
        String rates = call("GET", "v2/rate/all", "shop_id", "3", "page", "1").toJSONString();
        assertTrue(rates, rates.contains("牛排很嫩"));
        // A reviewed order is stored with trade_status 7.
        assertEquals(7, order(DONE).getIntValue("trade_status"));
    }

    @Test
    public void reviewerTapsTheStarsAndThePhotoChoicesHaveWords() {
        EvaluateActivity review = open(EvaluateActivity.class, new Intent().putExtra("shop_id", 3).putExtra("trade_id", DONE));
        waitFor(() -> ((ViewGroup) review.findViewById(R.id.tag_standard)).getChildCount() > 0);
        RatingBar stars = review.findViewById(R.id.rtb_shop_score);
        // The touch lands three quarters of the way across the bar between its paddings. With a
        // width of 200 and no padding that is x = 150. The assert fixes that this reads as 4
        // stars.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 0.75f;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, stars.getHeight() / 2f, 0));
        }
        assertEquals(4, stars.getRating(), 0);
        ((ViewGroup) ((ViewGroup) review.findViewById(R.id.tag_images)).getChildAt(0)).getChildAt(0).performClick();
        String choices = texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(choices, choices.contains("拍照") && choices.contains("从相册选择") && choices.contains("取消"));
    }

    @Test
    public void seatReservationBooksThePeopleCountItShows() {
        AddOrderActivity add = open(AddOrderActivity.class, new Intent().putExtra("shop_id", 2));
        shownOnceItHas(add, "张三");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        add.onDateSet(null, day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH), "18:00");
        tap(add, R.id.btn_order);
        String people = ((android.widget.TextView) add.findViewById(R.id.tv_people)).getText().toString();
        // The cnt extra passed on to the confirm screen must equal the count shown on the booking
        // screen.
        assertEquals(next(add).getStringExtra("cnt"), people);
    }

    @Test
    public void bookingTappedBeforeTheContactArrivesWaitsForIt() {
        AddOrderActivity add;
        // While the lock is held the contact cannot arrive. A tap on book at that point must start
        // nothing, and the contact shows once the lock is released.
        synchronized (StubServer.store()) {
            add = Screens.openAnswersAfterFirstFrame(AddOrderActivity.class, new Intent().putExtra("shop_id", 2));
            tap(add, R.id.btn_order);
        }
        assertEquals(null, next(add));
        shownOnceItHas(add, "张三");
    }

    @Test
    public void fullShopsBookingGoesNoFurther() {
        // Shop 9 is one StubServer reports as fully booked for the day.
        AddOrderActivity add = open(AddOrderActivity.class, new Intent().putExtra("shop_id", 9));
        shownOnceItHas(add, "安福路咖啡");
        shownOnceItHas(add, "张三");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        add.onDateSet(null, day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH), "18:00");
        tap(add, R.id.btn_order);
        assertTrue(toasted("该商家当日预定已满"));
        assertEquals(null, next(add));
    }

    @Test
    public void invitationStyleLeadsToTheCardWhichIsSent() {
        InvitationStyleActivity styles = open(InvitationStyleActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        shownOnceItHas(styles, "样式1");
        android.support.v4.view.ViewPager pager = styles.findViewById(R.id.viewPager);
        pager.getChildAt(0).performClick();
        Intent card = next(styles);
        assertEquals(SendInvitationActivity.class.getName(), card.getComponent().getClassName());
        SendInvitationActivity send = open(SendInvitationActivity.class, card);
        // The tap is repeated until a start is queued, since sending may only work once the card
        // has been drawn.
        waitFor(() -> {
            send.findViewById(R.id.send_to_friend).performClick();
            Screens.idle();
            return shadowOf(send).peekNextStartedActivity() != null;
        });
        Intent chooser = next(send);
        // The chooser wraps the share intent in EXTRA_INTENT. The image it streams must be a file
        // that is not empty.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void invitationNameAndRemarkAreSaved() {
        EditInvitationActivity edit = open(EditInvitationActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        ((EditText) edit.findViewById(R.id.edt_name)).setText("王先生");
        ((EditText) edit.findViewById(R.id.edt_remark)).setText("带上孩子");
        tap(edit, R.id.btn_save);
        assertTrue(toasted("保存成功"));
        // The saved name and remark come back from the invitation style endpoint.
        String style = call("GET", "v3/invitation/style", "trade_id", "" + ACCEPTED).toJSONString();
        assertTrue(style, style.contains("王先生") && style.contains("带上孩子"));
    }

    @Test
    public void invitationWithoutANameIsRefused() {
        EditInvitationActivity edit = open(EditInvitationActivity.class, new Intent().putExtra("trade_id", ACCEPTED));
        ((EditText) edit.findViewById(R.id.edt_name)).setText("");
        tap(edit, R.id.btn_save);
        assertTrue(toasted("称呼不能为空"));
    }

    /** The reservation contact screen's row opens its editor with the contact as the extra. */
    private static Intent editor(int row) {
        OrderInfoActivity contact = open(OrderInfoActivity.class);
        shownOnceItHas(contact, "张三");
        tap(contact, row);
        return next(contact);
    }

    private static JSONObject contact() {
        return call("GET", "v2/user/profile/reserve").getJSONObject("data");
    }

    @Test
    public void contactNameIsSaved() {
        ModifyOrderInfoNameActivity name = open(ModifyOrderInfoNameActivity.class, editor(R.id.ll_nickname));
        ((EditText) name.findViewById(R.id.et_nickname)).setText("李四");
        tap(name, R.id.btnRight);
        assertTrue(toasted("保存成功"));
        assertEquals("李四", contact().getString("fullname"));
    }

    @Test
    public void contactSexIsSaved() {
        ModifyOrderInfoSexActivity sex = open(ModifyOrderInfoSexActivity.class, editor(R.id.ll_sex));
        tap(sex, R.id.ll_female);
        tap(sex, R.id.btnRight);
        assertTrue(toasted("保存成功"));
        assertEquals(2, contact().getIntValue("sex"));
    }

    @Test
    public void contactPhoneIsChangedWithItsSmsCode() {
        ModifyOrderInfoPhoneActivity phone = open(ModifyOrderInfoPhoneActivity.class, editor(R.id.ll_phone));
        ((EditText) phone.findViewById(R.id.et_user_phone)).setText("13900000088");
        ((EditText) phone.findViewById(R.id.til_register_code)).setText(Screens.smsCode("13900000088", "res_profile"));
        tap(phone, R.id.btnRight);
        assertTrue(toasted("保存成功"));
        assertEquals("13900000088", contact().getString("phone"));
    }

    @Test
    public void contactPhoneWithoutACodeIsRefused() {
        ModifyOrderInfoPhoneActivity phone = open(ModifyOrderInfoPhoneActivity.class, editor(R.id.ll_phone));
        ((EditText) phone.findViewById(R.id.et_user_phone)).setText("13900000088");
        tap(phone, R.id.btnRight);
        assertTrue(toasted("验证码不能为空"));
    }
}

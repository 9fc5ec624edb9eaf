/*
 * Covers further distribution-era jobs: empty-input refusals, sale and income searches, the income
 * chart, consumption slips, goods picking, the find tab, booking meals and certification. The
 * class-level h2000dp window applies unless a test overrides it, as the phone-sized empty-message
 * test does. setUp resets StubServer, sets the Shanghai user and signs in with the seeded
 * password. The tests reuse api() and toast() from OldAccountScreensTest, and check rendered text,
 * toasts, started intents or stored server entries.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldAccountScreensTest.api;
import static com.velvoza.dalu.ui.OldAccountScreensTest.toast;
import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.model.Consu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The older generation's distribution-era jobs not yet covered by FxEraScreensTest and FxMerchantScreensTest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OldFxJobsTest {

    /**
     * finishRequests runs after each test, before the next reset.
     */
    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        shanghaiUser();
        OldAccountScreensTest.signIn();
    }

    /**
     * Flattens the activity's whole window with texts(), shared by the checks below.
     */
    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void emptyQuestionIsRefusedBeforeTheServer() throws Exception {
        Activity ask = Robolectric.buildActivity(MQuestion_Activity6.class).setup().get();
        ask.findViewById(R.id.btn_submit11).performClick();
        settle(1000);
        // Submitting with no text must toast 内容不能为空 and keep the screen open.
        assertEquals("内容不能为空", toast());
        assertFalse(ask.isFinishing());
    }

    @Test
    public void salesIncomeSearchListsTheSalesOfTheWordWithoutTheEarlierEmptyMessage() throws Exception {
        Activity search = Robolectric.buildActivity(MFX_Income_Search_Activity.class).setup().get();
        EditText word = search.findViewById(R.id.et_search);
        // The empty search runs first, then the match. The second pass checks that a later hit
        // clears the earlier empty message.
        for (String sought : new String[] {"没有这家", "庐州"}) {
            word.setText(sought);
            // The search is started by an Enter key-down on the field, not by a button.
            word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            settle(2000);
            // Expects the empty message exactly when the word is the unmatched one: shown for
            // 没有这家, hidden for 庐州.
            assertEquals(sought.equals("没有这家"), shown(search).contains("暂时没有信息"));
        }
        String shown = shown(search);
        assertTrue(shown, shown.contains("庐州西餐厅") && !shown.contains("蜀香火锅"));
    }

    /** A phone-sized window, text measured as drawn: a sale search for a shop of no sale reads its whole empty message. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saleSearchOfNoSaleReadsItsWholeEmptyMessage() throws Exception {
        Activity search = Robolectric.buildActivity(MHXList_Search_Activity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这家");
        // Here the tv_cancle click starts the search after the text is set.
        search.findViewById(R.id.tv_cancle).performClick();
        settle(2000);
        TextView message = search.findViewById(R.id.tv_dataerror);
        assertTrue(message.isShown());
        assertEquals("暂时没有信息", message.getText().toString());
        // With native graphics the text is really measured. The message must fit on one line, and
        // its view must be at least as wide as the drawn string.
        assertEquals(1, message.getLayout().getLineCount());
        assertTrue(message.getWidth() >= message.getPaint().measureText("暂时没有信息"));
    }

    /** Of the seeded sales only yesterday's lies in the chart's seven days (the first page, 分销收入). */
    @Test
    public void incomeChartShowsTheWeeksSalesAndRebates() throws Exception {
        Activity chart = Robolectric.buildActivity(MIncome_Chart_Activty.class).setup().get();
        settle(2000);
        // Reads only the pager's first child, so text from the second page cannot satisfy the
        // check.
        String shown = texts(((android.view.ViewGroup) chart.findViewById(R.id.pager)).getChildAt(0));
        assertTrue(shown, shown.contains("近七天返现收入") && shown.contains("+6.60") && shown.contains("110.00")
                && shown.contains("徐家汇火锅城") && !shown.contains("暂无收入记录") && !shown.contains("庐州西餐厅"));
    }

    /** Of the seeded share incomes the two of two days ago lie in the seven days (the second page, 分享收入). */
    @Test
    public void incomeChartShowsTheWeeksShareIncome() throws Exception {
        Activity chart = Robolectric.buildActivity(MIncome_Chart_Activty.class).setup().get();
        // Clicking tab2_text selects the second page before its child at index 1 is read.
        chart.findViewById(R.id.tab2_text).performClick();
        settle(2000);
        String shown = texts(((android.view.ViewGroup) chart.findViewById(R.id.pager)).getChildAt(1));
        assertTrue(shown, shown.contains("近七天任务收入") && shown.contains("+12.60") && !shown.contains("暂无收入记录"));
    }

    @Test
    public void consumptionSlipShowsItsShopAndOpensItsCancellation() throws Exception {
        // Takes the first slip from the server's list via Consu.getlist and passes it into the
        // detail screen as the Consu extra.
        Consu slip = Consu.getlist(api("GET", "v2/trade/consu/all?offset=0&limit=10", null).getString("data")).get(0);
        Activity detail = Robolectric.buildActivity(MXFDan_Details_Activity.class, new Intent().putExtra("Consu", slip)).setup().get();
        settle(1500);
        assertTrue(shown(detail), shown(detail).contains(slip.getMer().getMer_name()));
        detail.findViewById(R.id.btn_cancel_order).performClick();
        Intent cancel = shadowOf(detail).getNextStartedActivity();
        assertEquals(MCancel_XFDan_Activity.class.getName(), cancel.getComponent().getClassName());
        // The cancel screen is started with the slip's own bespeak_id, so it cancels that order.
        assertEquals(slip.getBespeak_id(), cancel.getStringExtra("bespeak_id"));
    }

    @Test
    public void consumptionSlipCancelledForAnotherReasonKeepsTheTypedReason() throws Exception {
        Activity cancel = Robolectric.buildActivity(MCancel_XFDan_Activity.class, new Intent().putExtra("bespeak_id", "1")).setup().get();
        // The free-text field stays hidden until 其他原因 is picked.
        assertFalse(cancel.findViewById(R.id.et_jubao_content).isShown());
        OldTabsTest.withText(cancel.getWindow().getDecorView(), "其他原因").performClick();
        ((EditText) cancel.findViewById(R.id.et_jubao_content)).setText("临时有事");
        cancel.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        assertTrue(cancel.isFinishing());
        // The typed reason is stored on the first order exactly as entered.
        assertEquals("临时有事", OldShopScreensTest.store().getJSONArray("orders").getJSONObject(0).getString("cancel_reason"));
    }

    @Test
    public void bookingMessageOpensItsDetailWithTheReply() throws Exception {
        Activity bookings = Robolectric.buildActivity(MMsg_OrderList_Activity.class).setup().get();
        settle(2000);
        ListView rows = ((PullToRefreshListView) bookings.findViewById(R.id.orderListView)).getRefreshableView();
        // Clicks tv_ckxq inside the first data row, after the header views.
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_ckxq).performClick();
        // The detail is built from the intent the list started, so the check covers the extras the
        // list passes on.
        Activity detail = Robolectric.buildActivity(MMsg_Order_Details_Activity.class, shadowOf(bookings).getNextStartedActivity()).setup().get();
        assertTrue(shown(detail), shown(detail).contains("已为您留靠窗座位"));
    }

    @Test
    public void pickedGoodsAreReturned() throws Exception {
        Activity goods = Robolectric.buildActivity(MSelectMGoods_Activity6.class, new Intent().putExtra("mer_id", "1")).setup().get();
        settle(2000);
        ListView rows = ((PullToRefreshListView) goods.findViewById(R.id.zListView)).getRefreshableView();
        // The header count plus one is the second data row. Picking it alone returns a list with
        // one id.
        rows.getChildAt(rows.getHeaderViewsCount() + 1).performClick();
        goods.findViewById(R.id.btn_ok).performClick();
        // Result code 0x7000, which is 28672, with the picked ids in selectgood_id.
        assertEquals(0x7000, shadowOf(goods).getResultCode());
        assertEquals(1, shadowOf(goods).getResultIntent().getStringArrayListExtra("selectgood_id").size());
    }

    @Test
    public void noGoodsPickedIsRefused() throws Exception {
        Activity goods = Robolectric.buildActivity(MSelectMGoods_Activity6.class, new Intent().putExtra("mer_id", "1")).setup().get();
        settle(2000);
        goods.findViewById(R.id.btn_ok).performClick();
        // OK with nothing picked toasts 您还未选择商品 and leaves the screen open.
        assertEquals("您还未选择商品", toast());
        assertFalse(goods.isFinishing());
    }

    @Test
    public void findTabBannerOpensItsPage() throws Exception {
        Activity find = Robolectric.buildActivity(MFindTab_Activity6.class).setup().get();
        settle(2000);
        find.findViewById(R.id.iv_image_find).performClick();
        Intent page = shadowOf(find).getNextStartedActivity();
        assertEquals(Guide_Activity.class.getName(), page.getComponent().getClassName());
        // The banner opens Guide_Activity with its page in the url extra.
        assertEquals("http://api.app.example/act/15", page.getStringExtra("url"));
    }

    @Test
    public void findTabCountsTheMerchantsAndNoUnpaidBillIntoTheirRebate() throws Exception {
        // The unpaid bill is added before the tab is built, so its first load already sees it.
        OldServerJobsTest.unpaidBill("1");
        Activity find = Robolectric.buildActivity(MFindTab_Activity6.class).setup().get();
        settle(2000);
        assertEquals("12", ((TextView) find.findViewById(R.id.tv_shangjia)).getText().toString());
        View row = OldTabsTest.withText(find.findViewById(R.id.ll_fx_02), "蜀香火锅");
        while (row.findViewById(R.id.tv_money) == null) row = (View) row.getParent();
        // With the unpaid bill present, 蜀香火锅's rebate must still read ￥0.00.
        assertEquals("￥0.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
    }

    /** Each section of the find tab opened on 上海 (users, merchants, questions) ends with its 查看全部; the users' opens their ranking. */
    @Test
    public void findTabSectionsEachEndWithViewAll() throws Exception {
        Activity find = Robolectric.buildActivity(MFindTab_Activity6.class).setup().get();
        settle(2000);
        for (int id : new int[] {R.id.ll_fx_01, R.id.ll_fx_02, R.id.ll_fx_03}) {
            ViewGroup section = find.findViewById(id);
            // The last child of each section must be a TextView reading 查看全部.
            assertEquals("查看全部", ((TextView) section.getChildAt(section.getChildCount() - 1)).getText().toString());
        }
        ViewGroup users = find.findViewById(R.id.ll_fx_01);
        users.getChildAt(users.getChildCount() - 1).performClick();
        assertEquals(Infomation_Activity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    /** 就餐时段 is the meal of the booking's hour: 蜀香火锅 at 18:00 reads 晚餐 in the list and its detail, 庐州西餐厅 at 12:00 午餐. */
    @Test
    public void bookingsReadTheMealOfTheirHour() throws Exception {
        Activity bookings = Robolectric.buildActivity(MOrderList_Activity6.class).setup().get();
        settle(2000);
        // The meal is read from each row's tv_ysj2_value: 午餐 for the 12:00 booking.
        assertEquals("午餐", ((TextView) bookingRow(bookings, "庐州西餐厅").findViewById(R.id.tv_ysj2_value)).getText().toString());
        View row = bookingRow(bookings, "蜀香火锅");
        assertEquals("晚餐", ((TextView) row.findViewById(R.id.tv_ysj2_value)).getText().toString());
        // A settle comes before the row click; the next started intent then opens the detail.
        settle(600);
        row.performClick();
        Activity detail = Robolectric.buildActivity(MOrder_Details_Activity6.class, shadowOf(bookings).getNextStartedActivity()).setup().get();
        settle(1500);
        // The detail shows the same meal in et_ytime_type as the list row did.
        assertEquals("晚餐", ((TextView) detail.findViewById(R.id.et_ytime_type)).getText().toString());
    }

    private static View bookingRow(Activity list, String shop) {
        View row = OldTabsTest.withText(list.getWindow().getDecorView(), shop);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        return row;
    }

    @Test
    public void certificationShowsTheHintsOrTheCompanyAndDepositRows() throws Exception {
        // Merchant "2" is expected to show the uncertified hints and neither the company row nor
        // the deposit row.
        Activity none = Robolectric.buildActivity(MRenZhengActivity.class, new Intent().putExtra("mer_id", "2")).setup().get();
        settle(1500);
        String shown = shown(none);
        assertTrue(shown, shown.contains("商家尚未通过企业工商信息认证") && shown.contains("（未认证）") && shown.contains("（未缴纳）")
                && !shown.contains("企业全称") && !shown.contains("保证金等级"));
        // Merchant "1" is expected to show its company name and deposit level, and neither
        // uncertified marker.
        Activity cert = Robolectric.buildActivity(MRenZhengActivity.class, new Intent().putExtra("mer_id", "1")).setup().get();
        settle(1500);
        shown = shown(cert);
        assertTrue(shown, shown.contains("企业全称：\n合肥蜀香餐饮管理有限公司") && shown.contains("保证金等级：\n一级（5000元）")
                && !shown.contains("未认证") && !shown.contains("未缴纳"));
    }
}

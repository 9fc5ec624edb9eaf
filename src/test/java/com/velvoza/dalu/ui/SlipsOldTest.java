/*
 * Robolectric tests that drive the older program's activities against StubServer and check how
 * values pass between screens and how lists behave when searched again. Each test starts from a
 * reset stub, a user seeded by shanghaiUser and a login, then builds an activity and waits with
 * settle for its background work. A tap is followed by taking the next started intent from the
 * activity's shadow and building the target activity with it. Because getNextStartedActivity
 * removes the intent it returns, each step must read the intent of the tap just made before the
 * next tap. Server state is read back directly, as order does for a trade.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static com.velvoza.dalu.ui.OldTabsTest.login;
import static com.velvoza.dalu.ui.OldTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.clearcache.DataCleanManager;
import com.velvoza.dalu.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Slips in the older program: extras under other names, results parsed from the wrong place, state kept too long. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SlipsOldTest {

    /**
     * Preferences of the seeded user, kept from setUp: order sends its API key, and the tests use
     * it to store link data and to read the saved user.
     */
    private SharePreferenceUtil sp;

    /**
     * Every test ends in OldStartPathTest.finishRequests, the same teardown TagScreensTest uses.
     */
    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() throws Exception {
        // The stub is reset before the user is seeded, so the seeding and the login below act on
        // fresh stub data and no earlier test's changes remain.
        StubServer.reset();
        sp = shanghaiUser();
        login("12345678");
    }

    /**
     * Fetches a trade straight from the stub's order info endpoint, without any screen, so a test
     * can check what a screen changed on the server; for example
     * order(1).getIntValue("trade_status") reads trade 1's status after it is cancelled. The
     * request carries the seeded user's key from sp, and try-with-resources closes the response
     * once the body is read.
     */
    private JSONObject order(int tradeId) throws Exception {
        Request request = new Request.Builder().url("http://api.app.example/v2/trade/order/info?trade_id=" + tradeId)
                .header("X-API-KEY", sp.getOneyKey()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns only the object under "data"; fastjson gives null there when the reply has
            // no such key.
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }

    /** The list row (the ListView's child) holding the text. */
    private static View row(Activity activity, String text) {
        // Starts at the view showing the text anywhere in the window and climbs parents until the
        // next parent is a ListView, so the result is the row itself and clicks on it reach the
        // list's item handling. If no ListView encloses the text, the climb passes the window's
        // root and ends in an exception instead of returning.
        View view = withText(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Tapping the ranking row must open the shop detail with shop_id as the string extra "3".
     */
    @Test
    public void rankingRowOpensTheShopDetailWithItsShopId() throws Exception {
        Activity rank = Robolectric.buildActivity(MBusinessRank_Activty6.class).setup().get();
        settle(2000);
        row(rank, "庐州西餐厅").performClick();
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals(MBussinessDetail_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("shop_id"));
    }

    /**
     * The long press opens a dialog whose positive button starts a screen with trade_id "1";
     * reading that intent at once removes it, so the later read after the row tap gets the detail
     * intent. The cancel screen gets reason cb_03 and is submitted; it must finish, and the server
     * must then hold status 4 for trade 1.
     */
    @Test
    public void bookingCancelledFromItsDetailReachesTheServer() throws Exception {
        Activity list = Robolectric.buildActivity(MOrderList_Activity6.class).setup().get();
        settle(2000);
        row(list, "蜀香火锅").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("trade_id"));
        settle(600);
        row(list, "蜀香火锅").performClick();
        Activity details = Robolectric.buildActivity(MOrder_Details_Activity6.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle(1000);
        details.findViewById(R.id.btn_cancel_order).performClick();
        Activity cancel = Robolectric.buildActivity(MCancel_Order_Activity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        cancel.findViewById(R.id.cb_03).performClick();
        cancel.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        assertTrue(cancel.isFinishing());
        assertEquals(4, order(1).getIntValue("trade_status"));
    }

    /**
     * With resultStatus 6001 the result screen must stay open and start nothing by itself; only a
     * tap on tv_fx, labelled 重新支付, starts the payment screen again for trade 1 and finishes the
     * result screen.
     */
    @Test
    public void unpaidResultWaitsForTheRetryTap() {
        Intent unpaid = new Intent().putExtra("resultStatus", "6001").putExtra("trade_id", "1").putExtra("from_page", "");
        Activity result = Robolectric.buildActivity(MPayResult_Activity.class, unpaid).setup().get();
        assertFalse(result.isFinishing());
        assertNull(shadowOf(result).getNextStartedActivity());
        TextView retry = result.findViewById(R.id.tv_fx);
        assertEquals("重新支付", retry.getText().toString());
        retry.performClick();
        Intent pay = shadowOf(result).getNextStartedActivity();
        assertEquals(MPayOrder_Activty.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("trade_id"));
        assertTrue(result.isFinishing());
    }

    /**
     * texts gathers what the list shows, and it is passed as the assertion message so a failure
     * prints the shown text.
     */
    @Test
    public void balanceShowsTheIncomeBreakdown() throws Exception {
        Activity balance = Robolectric.buildActivity(MBalance_Activity.class).setup().get();
        settle(2000);
        String shown = texts(balance.findViewById(R.id.lv_profit));
        assertTrue(shown, shown.contains("累计收入：") && shown.contains("累计支出："));
    }

    @Test
    public void membershipShowsThePlans() throws Exception {
        Activity membership = Robolectric.buildActivity(Membership_Activity.class).setup().get();
        settle(2000);
        String shown = texts(membership.findViewById(R.id.gv_pl_pic));
        assertTrue(shown, shown.contains("月卡") && shown.contains("年卡"));
    }

    /**
     * The nickname and sex screens are opened for a result and built separately from the intents
     * MyInfo started, so their result code and intent are handed back by hand with receiveResult.
     * The checks then cover both what MyInfo shows and the nickname stored in preferences.
     */
    @Test
    public void myInfoShowsTheSavedNicknameAndSex() throws Exception {
        Activity info = Robolectric.buildActivity(MyInfo_Activity.class).setup().get();
        info.findViewById(R.id.rl_info_nickname).performClick();
        ShadowActivity.IntentForResult toName = shadowOf(info).getNextStartedActivityForResult();
        Activity name = Robolectric.buildActivity(MModify_Nickame_Activity.class, toName.intent).setup().get();
        ((EditText) name.findViewById(R.id.et_change_name)).setText("新昵称");
        name.findViewById(R.id.btn_findpwd).performClick();
        settle(1500);
        shadowOf(info).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        settle(600);
        info.findViewById(R.id.rl_info_sex).performClick();
        ShadowActivity.IntentForResult toSex = shadowOf(info).getNextStartedActivityForResult();
        Activity sex = Robolectric.buildActivity(MModify_Sex_Activity.class, toSex.intent).setup().get();
        // rl_wxcz is the row whose choice the test expects MyInfo to show as 女.
        sex.findViewById(R.id.rl_wxcz).performClick();
        settle(1500);
        shadowOf(info).receiveResult(toSex.intent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("新昵称", ((TextView) info.findViewById(R.id.tv_info_nickname)).getText().toString());
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_info_sex)).getText().toString());
        assertEquals("新昵称", sp.getUser(info).getNickname());
    }

    /**
     * Types the word, taps tv_cancle to run the search and waits two seconds; it returns the same
     * activity so a call can be chained or repeated on one screen, as the tests do to search a
     * second time.
     */
    private static Activity search(Activity search, String word) throws InterruptedException {
        ((EditText) search.findViewById(R.id.et_search)).setText(word);
        search.findViewById(R.id.tv_cancle).performClick();
        settle(2000);
        return search;
    }

    /** Gives the seeded user n more sales of 徐家汇火锅城 in the stand-in's store, as its seeded ones. */
    private static void moreSales(int n) throws Exception {
        // The stub's live sales list: rows added here appear in later search replies.
        List<Map<String, Object>> sells = StubServer.list("sells");
        for (int i = 0; i < n; i++) {
            // Each copy is built through the seeded row's own class and its Map constructor,
            // wrapped in a new HashMap, so copies have the seeded rows' type and the original row
            // is left unchanged. This needs at least three rows and a public Map constructor, or
            // it throws.
            Map<String, Object> sell = sells.get(2).getClass().getConstructor(Map.class).newInstance(new HashMap<>(sells.get(2)));
            // New ids start at 100, so moreSales(7) adds sell ids 100 to 106.
            sell.put("sell_id", 100 + i);
            sells.add(sell);
        }
    }

    /**
     * The first tap on the row's comment button opens the review form. After the review is posted
     * and the list searched again, the same button must open the existing review instead, and that
     * intent is kept so its rate_id can be compared with the one sent from the sale's detail.
     */
    @Test
    public void salesReviewShowsAsMyReviewAndItsShopOpens() throws Exception {
        OldStartPathTest.splashGoesTo();
        Activity list = search(Robolectric.buildActivity(MHXList_Search_Activity.class).setup().get(), "蜀香");
        row(list, "蜀香火锅").findViewById(R.id.btn_comment).performClick();
        Activity review = Robolectric.buildActivity(MComment_ACtivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((RatingBar) review.findViewById(R.id.ratingbar_comment)).setRating(5);
        ((EditText) review.findViewById(R.id.et_comment)).setText("返现很快");
        review.findViewById(R.id.btn_comment_submit).performClick();
        settle(1500);
        assertTrue(review.isFinishing());
        // Searching again reloads the rows, so the comment button reflects the review just posted.
        search(list, "蜀香");
        row(list, "蜀香火锅").findViewById(R.id.btn_comment).performClick();
        Intent toMine = shadowOf(list).getNextStartedActivity();
        Activity mine = Robolectric.buildActivity(MLook_Comment_Activity.class, toMine).setup().get();
        settle(1500);
        assertTrue(texts(mine.getWindow().getDecorView()).contains("返现很快"));
        settle(600);
        row(list, "蜀香火锅").findViewById(R.id.rl_sxing).performClick();
        Activity shop = Robolectric.buildActivity(MBussinessDetail_Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle(1500);
        assertFalse(shop.isFinishing());
        // the sale's detail puts them as the list does
        ListView goods = row(list, "蜀香火锅").findViewById(R.id.lv_hx_count);
        // The goods list nested in the row is clicked through performItemClick on its first child,
        // which calls the list's item click listener as a tap would.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Activity detail = Robolectric.buildActivity(MHX_Detail_ACtivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle(1500);
        detail.findViewById(R.id.btn_comment).performClick();
        assertEquals(toMine.getStringExtra("rate_id"), shadowOf(detail).getNextStartedActivity().getStringExtra("rate_id"));
        settle(600);
        detail.findViewById(R.id.tv_buss_name3).performClick();
        assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("shop_id"));
    }

    /**
     * The goods detail is built directly with goods_id 101 and mer_id 1; the booking screen it
     * starts must stay open and show the shop's name as its title.
     */
    @Test
    public void bookingAndShopFromAGoodsDetailKeepItsShop() throws Exception {
        Activity goods = Robolectric.buildActivity(MGoods_Detail_ACtivity.class, new Intent().putExtra("goods_id", "101").putExtra("mer_id", "1")).setup().get();
        settle(1500);
        goods.findViewById(R.id.btn_add_order).performClick();
        Activity booking = Robolectric.buildActivity(MAdd_Orde_Activity6.class, shadowOf(goods).getNextStartedActivity()).setup().get();
        settle(1500);
        assertFalse(booking.isFinishing());
        assertEquals("蜀香火锅", ((TextView) booking.findViewById(R.id.tv_hx_title)).getText().toString());
        // the links the splash screen keeps, which the shop's detail reads
        try (Response links = new OkHttpClient().newCall(new Request.Builder().url(com.velvoza.dalu.net.HttpConstant.SET_LINKWAP).build()).execute()) {
            // The reply's data is read as a string and parsed a second time into LinkWap before it
            // is stored in preferences.
            sp.setLinkWap(JSON.parseObject(JSON.parseObject(links.body().string()).getString("data"), com.velvoza.dalu.model.LinkWap.class));
        }
        ((View) goods.findViewById(R.id.tv_company_name).getParent()).performClick();
        // The shop screen is built from the intent started by the tap on the container holding
        // tv_company_name, not on the text view itself.
        Activity shop = Robolectric.buildActivity(MBussinessDetail_Activity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
        settle(1500);
        assertFalse(shop.isFinishing());
    }

    /**
     * A search for 蜀香 first shows a row with the rebate 12.00; after searching 徐家汇 in the same
     * list, the unpaid row must show its own message and no figure left from the earlier row.
     */
    @Test
    public void unpaidSaleRowKeepsNoRebateOfTheRowBefore() throws Exception {
        Activity list = search(Robolectric.buildActivity(MHXList_Search_Activity.class).setup().get(), "蜀香");
        assertTrue(texts(list.findViewById(R.id.mine_list)).contains("12.00"));
        String shown = texts(search(list, "徐家汇").findViewById(R.id.mine_list));
        assertTrue(shown, shown.contains("商家暂未支付返现") && !shown.contains("12.00"));
    }

    /**
     * After the list switches from 蜀香 to 徐家汇, tapping the 未核销 label on the unpaid row must start
     * no screen, so nothing from the earlier row is opened.
     */
    @Test
    public void unpaidSaleRowOpensNoReviewOfTheRowBefore() throws Exception {
        Activity list = search(Robolectric.buildActivity(MHXList_Search_Activity.class).setup().get(), "蜀香");
        search(list, "徐家汇");
        withText(list.findViewById(R.id.mine_list), "未核销").performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * The search screen gets its keyword through the intent and is given a longer wait, 2500 ms,
     * before its rows are read.
     */
    @Test
    public void merchantSearchRowOpensItsShop() throws Exception {
        OldStartPathTest.splashGoesTo();
        Activity search = Robolectric.buildActivity(MFXSearch_DataListActivity.class, new Intent().putExtra("keyword", "火锅").putExtra("ic_id", "")).setup().get();
        settle(2500);
        row(search, "徐家汇火锅城").performClick();
        Activity shop = Robolectric.buildActivity(MBussinessDetail_Activity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        settle(1500);
        assertFalse(shop.isFinishing());
    }

    /**
     * moreSales(7) gives the 徐家汇 search enough rows to load a further page with pullUpToRefresh.
     * The new search for 蜀香 must then show only its own rows, so the list has to start over from
     * the first page and drop the earlier rows instead of appending to them.
     */
    @Test
    public void newSaleSearchAfterASecondPageStartsAtTheFirst() throws Exception {
        moreSales(7);
        Activity list = search(Robolectric.buildActivity(MHXList_Search_Activity.class).setup().get(), "徐家汇");
        ((PullToRefreshListView) list.findViewById(R.id.mine_list)).pullUpToRefresh();
        settle(2000);
        search(list, "蜀香");
        String shown = texts(list.findViewById(R.id.mine_list));
        assertTrue(shown, shown.contains("蜀香火锅") && !shown.contains("徐家汇火锅城"));
    }

    /**
     * Both cache folders are emptied first, so the clean row must report that there is nothing to
     * clean rather than clear anything.
     */
    @Test
    public void emptyCacheHasNothingToClean() throws Exception {
        DataCleanManager.cleanCustomCache(CustomApplcation.VELVOZA_PATH);
        DataCleanManager.cleanCustomCache(CustomApplcation.VELVOZA_PATH1);
        Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        settle(1000);
        settings.findViewById(R.id.rl_setting_clean).performClick();
        assertEquals("暂无缓存清理", OldAccountScreensTest.toast());
    }

    /**
     * tab2_text must select the pager's second page, index 1; txt_chart opens a popup whose
     * content is reached through the application's shadow, and btn_02 in it picks the period whose
     * label the pager must then show.
     */
    @Test
    public void shareIncomeTabShowsItsPageForThePeriodChosen() throws Exception {
        Activity chart = Robolectric.buildActivity(MIncome_Chart_Activty.class).setup().get();
        settle(1500);
        chart.findViewById(R.id.tab2_text).performClick();
        assertEquals(1, ((ViewPager) chart.findViewById(R.id.pager)).getCurrentItem());
        chart.findViewById(R.id.txt_chart).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_02).performClick();
        settle(1500);
        assertTrue(texts(chart.findViewById(R.id.pager)).contains("近30天任务收入"));
    }
}

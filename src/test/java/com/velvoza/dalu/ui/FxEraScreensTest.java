/*
 * Drives the distribution-era activities under Robolectric against StubServer and checks what each
 * one renders or hands back. Before every test the server is reset, the Shanghai user is set and a
 * login is made. Most tests then build an activity, call settle, flatten the window with texts()
 * and look for substrings. The merchant-pick and join tests instead read the result code and
 * intent through ShadowActivity. The withdrawal test first posts a withdrawal over HTTP with the
 * stored key, so the record screen has a row to list.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static com.velvoza.dalu.ui.OldTabsTest.login;
import static com.velvoza.dalu.ui.OldTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The older generation's distribution-era (FX) screens of withdrawals, income, merchant search and messages, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FxEraScreensTest {

    /**
     * Set in setUp from shanghaiUser(); only the withdrawal test reads it, for the X-API-KEY
     * header of its direct request.
     */
    private SharePreferenceUtil sp;

    /**
     * Runs OldStartPathTest.finishRequests() after every test, so it runs before the next setUp
     * resets the server.
     */
    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so shanghaiUser() and the login below act on the state that reset
        // leaves.
        StubServer.reset();
        sp = shanghaiUser();
        // The fixed password "12345678" is passed to OldTabsTest.login. Every test in this class
        // starts signed in.
        login("12345678");
    }

    @Test
    public void withdrawalRecordsListTheUsersWithdrawals() throws Exception {
        // Posts a withdrawal the way the app's client would: a form body plus the stored key in
        // X-API-KEY. Without it the record screen would have nothing of this user's to list.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/v2/user/cash/put").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-API-KEY", sp.getOneyKey());
        // Try-with-resources closes the output stream, so the body is complete before
        // getResponseCode() sends it and reads the status.
        try (OutputStream out = c.getOutputStream()) {
            out.write("amount=20&card_id=1&pay_pwd=654321".getBytes(StandardCharsets.UTF_8));
        }
        // The status is checked before the screen opens. A refused withdrawal then fails here and
        // not as a missing row later.
        assertEquals(200, c.getResponseCode());
        Activity records = Robolectric.buildActivity(PresentRecord_Activity.class).setup().get();
        settle(2000);
        String shown = texts(records.getWindow().getDecorView());
        // The amount=20 from the body must appear formatted as "￥20.00", together with the 进行中
        // status. The screen text is the assertion message, so a failure prints what was actually
        // shown.
        assertTrue(shown, shown.contains("￥20.00") && shown.contains("进行中"));
    }

    @Test
    public void shareIncomeShowsTheStoresRecordsWithTheirMonthsTotal() throws Exception {
        Activity income = Robolectric.buildActivity(MShare_income_Activity.class).setup().get();
        settle(2000);
        String shown = texts(income.getWindow().getDecorView());
        // All three amounts must appear at once: the ￥9.00 figure and the two signed records
        // +12.60 and +1.50.
        assertTrue(shown, shown.contains("￥9.00") && shown.contains("+12.60") && shown.contains("+1.50"));
    }

    @Test
    public void pickingAFavouriteMerchantReturnsIt() throws Exception {
        Activity select = Robolectric.buildActivity(MSelect_Business_Activity.class).setup().get();
        settle(2000);
        // withText finds the view carrying the shop name. The null check at the next line fails
        // with the whole screen text before the click could throw.
        View row = withText(select.getWindow().getDecorView(), "庐州西餐厅");
        assertTrue(texts(select.getWindow().getDecorView()), row != null);
        ((View) row.getParent().getParent()).performClick();
        ShadowActivity shadow = shadowOf(select);
        // The screen must finish with result code 24 * 1024 = 24576 and carry the picked
        // merchant's id as the string "3" in mer_id.
        assertEquals(24 * 1024, shadow.getResultCode());
        assertEquals("3", shadow.getResultIntent().getStringExtra("mer_id"));
        assertTrue(select.isFinishing());
    }

    /** A tall screen, so the list lays out its rows below the filter bar. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void merchantSearchListsTheCitysDistributionMerchantsOfTheWord() throws Exception {
        // The intent names the activity class explicitly and carries the search word in the
        // keyword extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MFXSearch_DataListActivity.class)
                .putExtra("keyword", "火锅").putExtra("ic_id", "");
        Activity list = Robolectric.buildActivity(MFXSearch_DataListActivity.class, intent).setup().get();
        settle(2500);
        String shown = texts(list.getWindow().getDecorView());
        // 徐家汇火锅城 pays no deposit, so its commission row (ll_yongjin) stays hidden
        assertTrue(shown, shown.contains("徐家汇火锅城") && shown.contains("销量：12") && !shown.contains("3%-10%"));
        // 蜀香火锅 also contains 火锅 but must not be listed. The screen therefore filters by more than
        // the keyword.
        assertFalse(shown, shown.contains("蜀香火锅") || shown.contains("庐州西餐厅"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void myMerchantSearchListsTheFollowedMerchantsOfTheWord() throws Exception {
        // Built without an intent. The search word comes only from the et_search text set below.
        Activity search = Robolectric.buildActivity(MBussinessSearch_Activity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("西餐");
        // The search runs from the tv_cancle click after the text is set, not from typing alone.
        search.findViewById(R.id.tv_cancle).performClick();
        settle(2000);
        String shown = texts(search.getWindow().getDecorView());
        // The followed merchant must show with its 6% figure, and 蜀香火锅, which does not match 西餐,
        // must be absent.
        assertTrue(shown, shown.contains("庐州西餐厅") && shown.contains("6%") && !shown.contains("蜀香火锅"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void distributionSearchSuggestsTheShopsOfTheUsersCity() throws Exception {
        // Here the test only types into et_search and clicks nothing. The suggestions must appear
        // from the text change itself.
        Activity search = Robolectric.buildActivity(MFXSearch_Activity.class, new Intent().putExtra("ic_id", "0")).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        settle(1500);
        String shown = texts(search.getWindow().getDecorView());
        assertTrue(shown, shown.contains("徐家汇火锅城") && !shown.contains("蜀香火锅"));
    }

    @Test
    public void joiningAMerchantReturnsItsNewDistributorCount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MConfirm_AddFX_Activity.class).putExtra("mer_id", "8");
        // mer_id "8" names the merchant to join. The screen loads it before the confirm button is
        // clicked.
        Activity confirm = Robolectric.buildActivity(MConfirm_AddFX_Activity.class, intent).setup().get();
        settle(1500);
        confirm.findViewById(R.id.btn_confirm).performClick();
        settle(1500);
        ShadowActivity shadow = shadowOf(confirm);
        assertEquals(2048, shadow.getResultCode());
        // The default of -1 makes a missing tv_fenxiao_cnt extra fail distinctly from a real
        // count. After joining, the count must be exactly 1.
        assertEquals(1, shadow.getResultIntent().getIntExtra("tv_fenxiao_cnt", -1));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void distributionIncomeListsTheStoresSalesWithTheirMonthsTotal() throws Exception {
        Activity income = Robolectric.buildActivity(MFX_income_Activity.class).setup().get();
        settle(2000);
        String shown = texts(income.getWindow().getDecorView());
        // newest first: yesterday's sale of 徐家汇火锅城 under its month's header and total
        assertTrue(shown, shown.contains("庐州西餐厅") && shown.contains("+9.00") && shown.indexOf("徐家汇火锅城\n美食\n+6.60") > shown.indexOf("+6.60"));
    }

    @Test
    public void merchantTermsShowTheStoresIntroduction() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MFenXiaoDetail_Activity.class).putExtra("mer_id", "1");
        Activity terms = Robolectric.buildActivity(MFenXiaoDetail_Activity.class, intent).setup().get();
        settle(2000);
        String shown = texts(terms.getWindow().getDecorView());
        // Both the rebate formula text and the store's phone number must come from merchant "1"'s
        // introduction.
        assertTrue(shown, shown.contains("返利 = 实付金额 × 返利比例") && shown.contains("0551-60000001"));
    }

    @Test
    public void actionMessagesShowTheRecommendedItems() throws Exception {
        Activity actions = Robolectric.buildActivity(MMsg_KLActionList_Activity.class).setup().get();
        settle(2000);
        String shown = texts(actions.getWindow().getDecorView());
        // Both recommended items must show, so the check fails if only one row is rendered.
        assertTrue(shown, shown.contains("新晋商家：湖畔咖啡") && shown.contains("新晋商家：星光KTV"));
    }

    @Test
    public void bookingMessagesShowTheMerchantsReply() throws Exception {
        Activity bookings = Robolectric.buildActivity(MMsg_OrderList_Activity.class).setup().get();
        settle(2000);
        String shown = texts(bookings.getWindow().getDecorView());
        // The booking message row must carry both the merchant's name and its reply text.
        assertTrue(shown, shown.contains("庐州西餐厅") && shown.contains("已为您留靠窗座位"));
    }
}

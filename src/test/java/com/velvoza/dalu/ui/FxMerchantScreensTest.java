/*
 * Checks the distribution-era merchant screens (goods, questions, bookings, album, ranking and
 * platform info) against StubServer. The class-level h2000dp qualifier gives every test a tall
 * window, so list rows are laid out. setUp resets the server and sets the Shanghai user without
 * logging in, and the tests that need a session call OldTabsTest.login themselves. The rows helper
 * counts only data rows, which is how the fifteen-per-page paging is checked.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older generation's distribution-era (FX) screens of merchants' goods, albums and ranking, questions and bookings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FxMerchantScreensTest {

    /**
     * finishRequests runs after every test, before the next test's reset.
     */
    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() {
        // No login happens here. Screens that need a session log in inside their own test.
        StubServer.reset();
        shanghaiUser();
    }

    /**
     * Counts data rows only: the adapter count minus the header and footer views. Example: an
     * adapter of 17 with one header and one footer gives 15.
     */
    private static int rows(Activity activity) {
        // The PullToRefreshListView wraps the real ListView, and getRefreshableView() returns that
        // inner list, whose adapter holds the headers and footers.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.zListView)).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void selectGoodsListsTheMerchantsGoods() throws Exception {
        Intent intent = new Intent().putExtra("mer_id", "1");
        Activity goods = Robolectric.buildActivity(MSelectMGoods_Activity6.class, intent).setup().get();
        settle(2000);
        String shown = texts(goods.getWindow().getDecorView());
        assertTrue(shown, shown.contains("蜀香火锅套餐1") && shown.contains("蜀香火锅套餐2"));
        // Exactly two data rows, so merchant "1"'s goods must not be padded with other merchants'
        // items.
        assertEquals(2, rows(goods));
    }

    @Test
    public void goodsListShowsTheMerchantsGoods() throws Exception {
        // Deposit_status "1" goes in along with mer_id "2". The 返现：7% line is expected in the
        // screen text.
        Intent intent = new Intent().putExtra("mer_id", "2").putExtra("Deposit_status", "1");
        Activity goods = Robolectric.buildActivity(MGoodsList_Activity.class, intent).setup().get();
        settle(2000);
        String shown = texts(goods.getWindow().getDecorView());
        assertTrue(shown, shown.contains("老成都川菜馆套餐1") && shown.contains("老成都川菜馆套餐2") && shown.contains("返现：7%"));
        assertFalse(shown, shown.contains("蜀香火锅套餐1"));
    }

    @Test
    public void questionListPagesByFifteen() throws Exception {
        Activity questions = Robolectric.buildActivity(MLKQuestion_Activty6.class).setup().get();
        settle(2000);
        // The first load must stop at 15 rows even if more questions exist.
        assertEquals(15, rows(questions));
        assertTrue(texts(questions.getWindow().getDecorView()).contains("Q:分销商品有数量限制吗？"));
        ((PullToRefreshListView) questions.findViewById(R.id.zListView)).pullUpToRefresh();
        settle(2000);
        assertEquals(17, rows(questions));
    }

    @Test
    public void anAskedQuestionShowsInMyQuestions() throws Exception {
        // The question is posted as the signed-in user, so login comes before the screen is built.
        OldTabsTest.login("12345678");
        Activity ask = Robolectric.buildActivity(MQuestion_Activity6.class).setup().get();
        ((EditText) ask.findViewById(R.id.et_jz_content)).setText("可以开发票吗？");
        ask.findViewById(R.id.btn_submit11).performClick();
        settle(1500);
        Activity mine = Robolectric.buildActivity(MMYQuestion_Activty6.class).setup().get();
        settle(2000);
        String shown = texts(mine.getWindow().getDecorView());
        assertTrue(shown, shown.contains("可以开发票吗？"));
        // A question not asked in this test must not show. The list is limited to the user's own
        // questions.
        assertFalse(shown, shown.contains("返现什么时候到账？"));
    }

    @Test
    public void myQuestionsPageByFifteenAndKeepTheFirstPage() throws Exception {
        OldTabsTest.login("12345678");
        // Sets user_id to 1 on every entry StubServer.list("questions") returns. This gives the
        // my-questions screen more than one page: 15 after the first load and 17 after pulling up.
        for (java.util.Map<String, Object> question : StubServer.list("questions")) {
            question.put("user_id", 1);
        }
        Activity mine = Robolectric.buildActivity(MMYQuestion_Activty6.class).setup().get();
        settle(2000);
        assertEquals(15, rows(mine));
        ((PullToRefreshListView) mine.findViewById(R.id.zListView)).pullUpToRefresh();
        settle(2000);
        assertEquals(17, rows(mine));
    }

    @Test
    public void bookingsListTheUsersReservations() throws Exception {
        OldTabsTest.login("12345678");
        Activity bookings = Robolectric.buildActivity(MOrderList_Activity6.class).setup().get();
        settle(2000);
        String shown = texts(bookings.getWindow().getDecorView());
        assertTrue(shown, shown.contains("蜀香火锅") && shown.contains("庐州西餐厅") && shown.contains("已核销"));
    }

    @Test
    public void cancellingAConsumptionSlipCancelsItsOrder() throws Exception {
        OldTabsTest.login("12345678");
        Activity cancel = Robolectric.buildActivity(MCancel_XFDan_Activity.class, new Intent().putExtra("bespeak_id", "1")).setup().get();
        ((android.widget.CheckBox) cancel.findViewById(R.id.cb_01)).setChecked(true);
        cancel.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        assertTrue(cancel.isFinishing());
        Activity bookings = Robolectric.buildActivity(MOrderList_Activity6.class).setup().get();
        settle(2000);
        // A freshly built booking list must then show the order as 已取消.
        assertTrue(texts(bookings.getWindow().getDecorView()).contains("已取消"));
    }

    @Test
    public void albumShowsTheShopsPhotoAlbumsAsTabs() throws Exception {
        Intent intent = new Intent().putExtra("mer_id", "1");
        Activity album = Robolectric.buildActivity(MImage_Activity.class, intent).setup().get();
        settle(2000);
        // The album tab labels come from merchant "1"'s albums, in order: 环境1 on the first tab,
        // 环境2 on the second.
        assertEquals("环境1", ((TextView) album.findViewById(R.id.tab1_text)).getText().toString());
        assertEquals("环境2", ((TextView) album.findViewById(R.id.tab2_text)).getText().toString());
    }

    @Test
    public void rankingPutsTheMerchantWithTheMostRebateFirst() throws Exception {
        Activity rank = Robolectric.buildActivity(MBusinessRank_Activty6.class).setup().get();
        settle(2000);
        ListView list = ((PullToRefreshListView) rank.findViewById(R.id.zListView)).getRefreshableView();
        // Asks the adapter directly for the view at the first data position, with a null
        // convertView. The check then does not depend on which rows the list has laid out.
        android.view.View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("庐州西餐厅", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void platformInfoShowsTheUsersAndTheirIncomeRanking() throws Exception {
        Activity info = Robolectric.buildActivity(Infomation_Activity.class).setup().get();
        settle(2000);
        String shown = texts(info.getWindow().getDecorView());
        // The user total is read from the text 共计3位用户, and the ranking must include the seeded
        // user's name.
        assertTrue(shown, shown.contains("共计3位用户") && shown.contains("测试用户"));
    }
}

package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.tap;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static com.velvoza.dalu.ui.OldTabsTest.login;
import static com.velvoza.dalu.ui.OldTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.photopicker.model.ImageBean;
import com.velvoza.dalu.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

/** The older generation's disputes, sale verification, consumption slips and message centre against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DisputeScreensTest {

    /**
     * The preferences come from shanghaiUser and are kept so the message tests can read the unread
     * count that the screens store.
     */
    private SharePreferenceUtil sp;

    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so the user and the login are set up against a fresh server.
        StubServer.reset();
        sp = shanghaiUser();
        login("12345678");
    }

    /** The row of the list (a PullToRefreshListView's) that shows the text. */
    private static View row(Activity activity, int list, String text) {
        // PullToRefreshListView wraps a ListView, and only the rows laid out as children are
        // scanned. The tall h2000dp window is what keeps the rows of interest on screen.
        ListView rows = ((PullToRefreshListView) activity.findViewById(list)).getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), text) != null) return rows.getChildAt(i);
        }
        // On failure, the error lists every text the list shows, so a missing row can be told
        // apart from a list that is empty.
        throw new AssertionError(text + " not in " + texts(rows));
    }

    /**
     * intent may be null when a screen is opened directly. The 1500 ms settle lets the screen's
     * first requests answer before the caller reads it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(1500);
        return activity;
    }

    @Test
    public void disputeListShowsTheUsersDispute() throws Exception {
        Activity disputes = open(MDispute_Manage_Activity6.class, null);
        String shown = texts(disputes.getWindow().getDecorView());
        assertTrue(shown, shown.contains("庐州西餐厅") && shown.contains("商家已回复") && shown.contains("FX20251214001")
                && shown.contains("返现金额与约定不符"));
    }

    @Test
    public void aDisputeOpenedAboutAPickedSaleTakesProof() throws Exception {
        Activity disputes = open(MDispute_Manage_Activity6.class, null);
        disputes.findViewById(R.id.header_right_btn).performClick();
        Activity open = open(MFX_Dispute_Activity.class, shadowOf(disputes).getNextStartedActivity());
        // No click comes before this call, so the sale picker intent must be one the dispute
        // screen started for result while it was being set up.
        ShadowActivity.IntentForResult pick = shadowOf(open).getNextStartedActivityForResult();
        Activity sales = open(MChoice_HXList_Activity.class, pick.intent);
        settle(500);
        row(sales, R.id.zListView_new, "蜀香火锅").performClick();
        // A picked sale closes the picker with result code 70, and that code and its intent are
        // passed back to the dispute screen.
        assertEquals(70, shadowOf(sales).getResultCode());
        shadowOf(open).receiveResult(pick.intent, 70, shadowOf(sales).getResultIntent());
        ((EditText) open.findViewById(R.id.et_dispute_desc)).setText("套餐少上一道菜");
        ((EditText) open.findViewById(R.id.et_dispute_amount)).setText("20");
        open.findViewById(R.id.btn_dispute_submit).performClick();
        settle(1500);
        // The dispute screen finishing shows the submit was accepted.
        assertTrue(open.isFinishing());

        // The list is opened again so the new dispute comes from the server.
        disputes = open(MDispute_Manage_Activity6.class, null);
        row(disputes, R.id.disputeListView, "套餐少上一道菜").performClick();
        Activity details = open(MDispute_Details_Activity6.class, shadowOf(disputes).getNextStartedActivity());
        String shown = texts(details.getWindow().getDecorView());
        // The dispute opened about the picked 蜀香火锅 sale shows that sale's number, and the amount
        // 20 that was entered appears as ¥20.00.
        assertTrue(shown, shown.contains("FX20251205001") && shown.contains("¥20.00"));
        details.findViewById(R.id.btn_juzheng).performClick();
        ShadowActivity.IntentForResult toProof = shadowOf(details).getNextStartedActivityForResult();
        Activity proof = open(MProof_Activity6.class, toProof.intent);
        ((EditText) proof.findViewById(R.id.et_proof_content)).setText("上菜清单只有三道");
        proof.findViewById(R.id.btn_proof_photo).performClick();
        ShadowActivity.IntentForResult toPhotos = shadowOf(proof).getNextStartedActivityForResult();
        // A real temporary file gives the picked image a file URI that exists.
        File receipt = File.createTempFile("receipt", ".png");
        ArrayList<ImageBean> chosen = new ArrayList<>();
        chosen.add(new ImageBean().setImageUri(Uri.fromFile(receipt).toString()));
        // The photo picker's answer is imitated: RESULT_OK with a list of one ImageBean under the
        // extra "choose".
        shadowOf(proof).receiveResult(toPhotos.intent, Activity.RESULT_OK, new Intent().putExtra("choose", chosen));
        settle(600);
        proof.findViewById(R.id.btn_proof_submit).performClick();
        settle(1500);
        // Submitting proof closes the proof screen with result code 13056, which is passed to the
        // detail so it reloads its exchange.
        assertEquals(13056, shadowOf(proof).getResultCode());
        shadowOf(details).receiveResult(toProof.intent, 13056, null);
        settle(1500);
        View proofRow = row(details, R.id.lv_speak, "上菜清单只有三道");
        // The new proof row carries the one attached picture, and the detail's own result for the
        // screen that opened it holds status_dispute 3.
        assertEquals(1, ((GridView) proofRow.findViewById(R.id.gv_sj_pic)).getAdapter().getCount());
        assertEquals(3, shadowOf(details).getResultIntent().getIntExtra("status_dispute", 0));
    }

    @Test
    public void saleVerificationListShowsTheUsersOrdersAndTheirShops() throws Exception {
        Activity list = open(MHXList_Activity.class, null);
        assertFalse(list.isFinishing());
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("蜀香火锅") && shown.contains("庐州西餐厅"));
        ((View) withText(list.getWindow().getDecorView(), "蜀香火锅").getParent()).performClick();
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("shop_id"));
    }

    @Test
    public void saleSearchFindsTheMerchantsSaleAndOpensItsDetail() throws Exception {
        // Opened as MHXList_Activity's search button opens it.
        Activity search = open(MHXList_Search_Activity.class, null);
        ((EditText) search.findViewById(R.id.et_search)).setText("蜀香");
        // After the query is set, tv_cancle is clicked to run the search.
        search.findViewById(R.id.tv_cancle).performClick();
        settle(2000);
        String shown = texts(search.getWindow().getDecorView());
        // Only the 蜀香火锅 sale matches the query 蜀香; it has two goods whose rebates total 12.00.
        assertTrue(shown, shown.contains("蜀香火锅") && shown.contains("共2件商品，返现合计：") && shown.contains("12.00"));
        assertFalse(shown, shown.contains("庐州西餐厅"));
        // The goods of a sale sit in a ListView nested inside the sale's row, so the detail is
        // opened with an item click on that inner list.
        ListView goods = (ListView) row(search, R.id.mine_list, "蜀香火锅").findViewById(R.id.lv_hx_count);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Activity detail = open(MHX_Detail_ACtivity.class, shadowOf(search).getNextStartedActivity());
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("FX20251205001") && shown.contains("李四") && shown.contains("13900000021"));
        // A sale that is already verified must not offer cancelling or paying again.
        assertFalse(shown, shown.contains("取消预订") || shown.contains("重新支付"));
        detail.findViewById(R.id.img_add_customer).performClick();
        Intent toCustomer = shadowOf(detail).getNextStartedActivity();
        assertEquals(MAdd_Custormer.class.getName(), toCustomer.getComponent().getClassName());
        assertEquals("李四", toCustomer.getStringExtra("cus_name"));
        settle(600);
        // settle lets the earlier click's work finish before the next control is pressed.
        detail.findViewById(R.id.tv_tax).performClick();
        assertEquals("http://api.app.example/wap/income_tax", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        settle(600);
        withText(detail.getWindow().getDecorView(), "发起纠纷").performClick();
        assertEquals(MFX_Dispute_Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a phone-sized window the sale detail scrolls, so 发起纠纷 below the sale can be reached and tapped. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void saleDetailScrollsToItsDisputeLinkOnAPhone() throws Exception {
        Activity detail = open(MHX_Detail_ACtivity.class, new Intent().putExtra("sell_id", 1));
        View dispute = detail.findViewById(R.id.tv_feedback1);
        // On the short window the link starts below the visible area, and this request scrolls the
        // page until it is in view.
        dispute.requestRectangleOnScreen(new Rect(0, 0, dispute.getWidth(), dispute.getHeight()), true);
        // tap is used rather than performClick, so the test depends on the link having been
        // scrolled into view first.
        tap(dispute);
        assertEquals(MFX_Dispute_Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConsumptionSlipAddedShowsInTheSlipList() throws Exception {
        Activity slips = open(MXF_List_Activity.class, null);
        String shown = texts(slips.getWindow().getDecorView());
        // The seeded slip of 280.00 is listed before anything is added, so the check at the end
        // can show that both slips are there.
        assertTrue(shown, shown.contains("消费金额：280.00"));
        slips.findViewById(R.id.btn_hx_search2).performClick();
        settle(1500);
        ShadowActivity.IntentForResult toAdd = shadowOf(slips).getNextStartedActivityForResult();
        Activity add = open(MAdd_HXDan_Activity6.class, toAdd.intent);
        // A new slip starts with no shop and no goods picked and asks for them.
        assertTrue(texts(add.getWindow().getDecorView()).contains("请选择消费的商家和商品"));

        add.findViewById(R.id.tv_hxdan_mer).performClick();
        ShadowActivity.IntentForResult toShop = shadowOf(add).getNextStartedActivityForResult();
        Activity shops = open(MSelect_Business_Activity.class, toShop.intent);
        settle(500);
        ((View) withText(shops.getWindow().getDecorView(), "蜀香火锅").getParent().getParent()).performClick();
        // The shop picker's result code and intent are passed on unchanged, so the add screen gets
        // the shop the picker chose.
        shadowOf(add).receiveResult(toShop.intent, shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
        settle(600);
        add.findViewById(R.id.tv_hxdan_goods).performClick();
        ShadowActivity.IntentForResult toGoods = shadowOf(add).getNextStartedActivityForResult();
        Activity goods = open(MSelectMGoods_Activity6.class, toGoods.intent);
        settle(500);
        // A goods row is picked first and then confirmed with btn_ok, which sets the result that
        // is forwarded below.
        row(goods, R.id.zListView, "蜀香火锅套餐2").performClick();
        goods.findViewById(R.id.btn_ok).performClick();
        shadowOf(add).receiveResult(toGoods.intent, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        ((EditText) add.findViewById(R.id.et_hxdan_sales)).setText("88");
        settle(600);
        add.findViewById(R.id.btn_hxdan_submit).performClick();
        settle(1500);
        assertTrue(add.isFinishing());

        // Only the result code is forwarded, with no data, and the slip list must reload on its
        // own to show the new slip.
        shadowOf(slips).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
        settle(1500);
        shown = texts(slips.getWindow().getDecorView());
        // Both the new 88.00 slip and the seeded 280.00 slip must be listed.
        assertTrue(shown, shown.contains("消费金额：88.00") && shown.contains("消费金额：280.00"));
    }

    @Test
    public void messageCentreCountsUnreadDisputeMessagesUntilOneIsRead() throws Exception {
        Activity centre = open(MMsgManage_Activity6.class, null);
        String shown = texts(centre.getWindow().getDecorView());
        assertTrue(shown, shown.contains("纠纷消息") && shown.contains("庐州西餐厅回复了您的消费纠纷"));
        // Opening the centre stores the unread count 2 in the preferences; after one dispute
        // message is read, a fresh centre stores 1.
        assertEquals("2", sp.getUnread());
        View disputeRow = row(centre, R.id.orderListView, "纠纷消息");
        assertEquals(View.VISIBLE, disputeRow.findViewById(R.id.img_have_msg).getVisibility());

        disputeRow.performClick();
        Activity messages = open(MMsg_Dispute_Activity6.class, shadowOf(centre).getNextStartedActivity());
        row(messages, R.id.disputeListView, "庐州西餐厅").performClick();
        settle(1500);
        // Clicking a message opens the dispute it refers to, and the settle gives the read mark
        // time to reach the server.
        assertEquals(MDispute_Details_Activity6.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        centre = open(MMsgManage_Activity6.class, null);
        assertEquals("1", sp.getUnread());
        // With its only unread message read, the dispute row's dot is hidden even though another
        // message is still unread.
        assertEquals(View.GONE, row(centre, R.id.orderListView, "纠纷消息").findViewById(R.id.img_have_msg).getVisibility());
    }

    @Test
    public void aReadDisputeMessageKeepsItsDotHiddenWhenItsRowIsDrawnAgain() throws Exception {
        Activity messages = open(MMsg_Dispute_Activity6.class, null);
        View row = row(messages, R.id.disputeListView, "庐州西餐厅");
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_weidu1).getVisibility());
        row.performClick();
        settle(1500);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.disputeListView)).getRefreshableView();
        // Passing a null convertView makes the adapter build the row afresh, so the hidden dot
        // must come from the adapter's data and not only from the old row view.
        View redrawn = list.getAdapter().getView(list.getPositionForView(row), null, list);
        assertEquals(View.GONE, redrawn.findViewById(R.id.img_weidu1).getVisibility());
    }

    @Test
    public void saleDetailShowsEachGoodsCountAndRebate() throws Exception {
        Activity detail = open(MHX_Detail_ACtivity.class, new Intent().putExtra("sell_id", 1));
        String shown = texts(detail.getWindow().getDecorView());
        // The sale shows each of its goods with count ×1, and no goods with ×0. Its rebates are
        // +5.54 and +6.46, which add up to 12.00, the total the search test expects for 蜀香火锅.
        assertTrue(shown, shown.contains("×1") && shown.contains("+5.54") && shown.contains("+6.46") && !shown.contains("×0"));
    }

    @Test
    public void activityMessagesCountOnlyTheActivitiesListed() throws Exception {
        Activity centre = open(MMsgManage_Activity6.class, null);
        // The activity row shows no dot, while the notice row does.
        assertEquals(View.GONE, row(centre, R.id.orderListView, "活动消息").findViewById(R.id.img_have_msg).getVisibility());
        assertEquals(View.VISIBLE, row(centre, R.id.orderListView, "通知消息").findViewById(R.id.img_have_msg).getVisibility());
    }
}

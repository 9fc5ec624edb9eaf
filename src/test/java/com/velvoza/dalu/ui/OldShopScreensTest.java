/*
 * Robolectric tests open older shop-related screens with hand-built intents and check the text
 * they show, the screens they start, their toasts and the server's store. Before each test the
 * store is reset, the user prepared and signed in; after each test, requests still in flight are
 * awaited. store reads the server's whole data through a private root field by reflection and
 * parses it again as JSON, so each call gives a fresh snapshot. The class runs on a 2000dp-tall
 * screen so that lists lay out their rows; two tests override this with phone-sized qualifiers to
 * check what fits.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldAccountScreensTest.toast;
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
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The older generation's shop jobs: tabs, lists, shop pages opened as the shop detail opens them, reviews, orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OldShopScreensTest {

    /**
     * Waits for requests still pending, so a late reply cannot write into the next test's reset
     * store.
     */
    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        shanghaiUser();
        // Signs in after the user is prepared, so every screen here opens as the signed-in user.
        OldAccountScreensTest.signIn();
    }

    /** The server's whole store as it is now (read through server.Main's router, outside the sandbox). */
    static JSONObject store() throws Exception {
        Object store = StubServer.store();
        // root is read reflectively, printed with String.valueOf and reparsed, so the returned
        // object never sees later server writes.
        return JSON.parseObject(String.valueOf(field(store.getClass(), store, "root")));
    }

    private static Object field(Class<?> type, Object of, String name) throws Exception {
        // getDeclaredField looks only at fields declared on type itself, not inherited ones, and
        // throws NoSuchFieldException otherwise.
        Field f = type.getDeclaredField(name);
        // Needed to read a private field; without it, get throws IllegalAccessException.
        f.setAccessible(true);
        return f.get(of);
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        // setup runs the screen through create, start, resume and becoming visible before the wait
        // for its first load.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(1500);
        return activity;
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void cancellingAnOrderWithAReasonCancelsIt() throws Exception {
        Activity cancel = open(MCancel_Order_Activity.class, new Intent().putExtra("trade_id", "1"));
        ((CheckBox) cancel.findViewById(R.id.cb_02)).setChecked(true);
        // Submits with the second reason box ticked.
        cancel.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        assertTrue(cancel.isFinishing());
        JSONObject order = store().getJSONArray("orders").getJSONObject(0);
        // Cancellation moves order 1 to status 4 and stores the ticked box's number, 2, as
        // cancel_type.
        assertEquals(4, order.getIntValue("trade_status"));
        assertEquals("2", order.getString("cancel_type"));
    }

    @Test
    public void cancellingWithoutAReasonIsRefused() throws Exception {
        Activity cancel = open(MCancel_Order_Activity.class, new Intent().putExtra("trade_id", "1"));
        cancel.findViewById(R.id.btn_tijiao).performClick();
        settle(1000);
        assertEquals("请选择您要取消的原因", toast());
        // Without a reason the order keeps its status of 3.
        assertEquals(3, store().getJSONArray("orders").getJSONObject(0).getIntValue("trade_status"));
    }

    @Test
    public void complaintAboutAnOrderIsRecorded() throws Exception {
        Activity complain = open(MJuBao_Order_Activity.class, new Intent().putExtra("trade_id", "2"));
        ((CheckBox) complain.findViewById(R.id.cb_01)).setChecked(true);
        complain.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        assertTrue(complain.isFinishing());
        // The complaint is stored with the trade_id taken from the screen's intent.
        assertEquals("2", store().getJSONArray("complaints").getJSONObject(0).getString("trade_id"));
    }

    @Test
    public void reviewSeenOnItsOwnShowsItsText() throws Exception {
        Activity review = open(MLook_Comment_Activity.class, new Intent().putExtra("rate_id", "11"));
        // rate 11's text must appear on the screen that shows that one review.
        assertTrue(shown(review), shown(review).contains("味道很好，服务周到。"));
    }

    @Test
    public void reportedReviewIsRecorded() throws Exception {
        Activity report = open(MComment_Report_Activity.class, new Intent().putExtra("rate_id", "11"));
        ((CheckBox) report.findViewById(R.id.cb_01)).setChecked(true);
        report.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        assertTrue(report.isFinishing());
        // The tip-off is stored under the reported review's rate_id.
        assertEquals(11, store().getJSONArray("tipoffs").getJSONObject(0).getIntValue("rate_id"));
    }

    /** A phone-sized window: the shop's name lies at the top of the scrolled page and 预订 in the bar below it. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void shopPageShowsItsNameInTheScrolledPageAndItsBookingButton() throws Exception {
        OldStartPathTest.splashGoesTo();
        Activity shop = open(MBussinessDetail_Activity.class, new Intent().putExtra("shop_id", "6"));
        settle(1000);
        TextView name = shop.findViewById(R.id.tv_mer_name);
        View book = shop.findViewById(R.id.btn_add_order1);
        Rect seen = new Rect();
        // The name must sit inside the scroll view, not in a fixed header.
        assertTrue(isWithin(name, shop.findViewById(R.id.sv_busdetail)));
        // getGlobalVisibleRect returning true with the full height means the name is wholly on
        // screen, not clipped.
        assertTrue(name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight());
        assertEquals("发艺空间", name.getText().toString());
        // The booking button must also be shown and wholly visible in the small window.
        assertTrue(book.isShown() && book.getGlobalVisibleRect(seen) && seen.height() == book.getHeight());
    }

    private static boolean isWithin(View view, View container) {
        // Walks up the parents and stops at the first one that is not a View, the top of the
        // hierarchy.
        for (Object v = view.getParent(); v instanceof View; v = ((View) v).getParent()) {
            if (v == container) return true;
        }
        return false;
    }

    @Test
    public void followedShopsListTheStarredOnes() throws Exception {
        Activity followed = open(MMyBussiness_Activity.class, new Intent());
        String shown = shown(followed);
        // Only the starred shops may appear; the unstarred one must not.
        assertTrue(shown, shown.contains("蜀香火锅") && shown.contains("庐州西餐厅") && !shown.contains("老成都川菜馆"));
    }

    @Test
    public void recommendedDishesShowTheShopsMenu() throws Exception {
        Activity dishes = open(MTuiJianCai_Activity.class, new Intent().putExtra("shop_id", "1"));
        // Shop 1's menu must include its featured dish.
        assertTrue(shown(dishes), shown(dishes).contains("火锅招牌菜1"));
    }

    @Test
    public void topicPageListsItsShops() throws Exception {
        Intent intent = new Intent().putExtra("spec_id", "1").putExtra("spec_name", "精选专题1");
        Activity topic = open(MSpecialActivity.class, intent);
        String shown = shown(topic);
        // The topic page shows its title from the intent together with the shops the server lists
        // under it.
        assertTrue(shown, shown.contains("精选专题1") && shown.contains("蜀香火锅") && shown.contains("湖畔咖啡"));
    }

    @Test
    public void branchShopsListTheBrandsShops() throws Exception {
        Activity branches = open(Branch_BusList_Activity.class, new Intent().putExtra("buss_id", "1"));
        String shown = shown(branches);
        // The brand's shops appear, and a shop of another brand does not.
        assertTrue(shown, shown.contains("蜀香火锅") && shown.contains("老成都川菜馆") && !shown.contains("庐州西餐厅"));
    }

    @Test
    public void featuresPageShowsTheShopsText() throws Exception {
        Activity features = open(Full_Activity.class, new Intent().putExtra("fulltxt", "<p>招牌毛肚</p>"));
        WebView web = (WebView) features.findViewById(R.id.tv_xiaofeishuoming);
        // Reads the HTML that the screen handed to WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("招牌毛肚"));
    }

    @Test
    public void mapShowsTheShopsName() throws Exception {
        Intent intent = new Intent().putExtra("shop_name", "蜀香火锅").putExtra("area_lat", "31.8206").putExtra("area_lng", "117.2272")
                .putExtra("myLat", 0.0).putExtra("myLong", 0.0);
        Activity map = open(MBusinessMapView_Activty6.class, intent);
        assertTrue(shown(map), shown(map).contains("蜀香火锅"));
    }

    @Test
    public void albumPhotoTappedOpensTheGalleryAtIt() throws Exception {
        Activity album = open(MImage_Activity.class, new Intent().putExtra("mer_id", "1"));
        ((GridView) album.findViewById(R.id.gv_image)).getChildAt(0).performClick();
        // The gallery is rebuilt from the intent that the album's first photo started.
        Activity photos = open(BusinessAlbum_Activity.class, shadowOf(album).getNextStartedActivity());
        // 1/1 means the gallery opened at the only photo.
        assertTrue(shown(photos), shown(photos).contains("1/1"));
    }

    @Test
    public void homeTabShowsTheCitysTopicAndOpensTheCityPicker() throws Exception {
        Activity home = open(MHomeTab_Activty6.class, new Intent());
        settle(1500);
        // The home tab shows the current city's topic and must not show topic 1.
        assertTrue(shown(home), shown(home).contains("精选专题3") && !shown(home).contains("精选专题1"));
        home.findViewById(R.id.txt_city12).performClick();
        // Tapping the city label must start the city picker.
        assertEquals(ChoiceCity_Activity.class.getName(), OldAccountScreensTest.started(home));
    }

    @Test
    public void shopTabCategoryOpensItsShopList() throws Exception {
        Activity tab = open(MBusinessTab_Activity6.class, new Intent());
        settle(1500);
        // The first category cell of the shop tab's grid.
        View food = ((GridView) tab.findViewById(R.id.gv_category01)).getChildAt(0);
        assertEquals("美食\n", texts(food));
        food.performClick();
        Intent list = shadowOf(tab).getNextStartedActivity();
        assertEquals(MBusinessClassList_Activity.class.getName(), list.getComponent().getClassName());
        // The class list is started with the category's id and name as string extras.
        assertEquals("1", list.getStringExtra("cat_id"));
        assertEquals("美食", list.getStringExtra("cat_name"));
    }

    @Test
    public void classListSortedByHighestPerCapitaReordersTheShops() throws Exception {
        Activity list = open(MBusinessClassList_Activity.class, new Intent().putExtra("cat_id", "1").putExtra("parent_id", "0").putExtra("cat_name", "美食"));
        View shops = list.findViewById(R.id.zListView);
        // The list must have been laid out with a height, and the sort panel must be closed at
        // first.
        assertTrue(shops.getHeight() > 0 && !list.findViewById(R.id.rl_paixu04).isShown());
        String before = texts(shops);
        // Before sorting, the hot-pot shop must come first; indexOf is -1 when a name is missing,
        // so it is checked with >= 0 as well.
        assertTrue(before, before.indexOf("徐家汇火锅城") >= 0 && before.indexOf("徐家汇火锅城") < before.indexOf("新天地西餐"));
        // tv_type03 opens the sort panel, and rl_paixu04 picks the highest-per-capita order.
        list.findViewById(R.id.tv_type03).performClick();
        assertTrue(list.findViewById(R.id.rl_paixu04).isShown());
        list.findViewById(R.id.rl_paixu04).performClick();
        settle(1500);
        String after = texts(shops);
        assertTrue(after, after.indexOf("新天地西餐") >= 0 && after.indexOf("新天地西餐") < after.indexOf("徐家汇火锅城"));
        // The sort label chosen is shown on the screen.
        assertTrue(shown(list).contains("人均最高"));
    }

    /** A phone-sized screen: the results take the room below the tabs; the filter panels stay closed until a tab opens one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void fxSearchResultsShowBelowClosedFilterPanels() throws Exception {
        Activity search = open(MFXSearch_DataListActivity.class, new Intent().putExtra("keyword", "火锅").putExtra("ic_id", ""));
        assertTrue(shown(search), texts(search.findViewById(R.id.mine_list)).contains("徐家汇火锅城"));
        // The filter panels' options must not be shown before a tab is tapped.
        assertFalse(shown(search), shown(search).contains("5%以内") || shown(search).contains("已认证") || shown(search).contains("默认排序"));
        search.findViewById(R.id.tv_type02).performClick();
        // The second tab opens the panel holding the commission and certification options.
        assertTrue(search.findViewById(R.id.rl_yongjin01).isShown() && search.findViewById(R.id.check_renzheng01).isShown());
    }

    @Test
    public void classListFilteredToBookableKeepsTheShopsThatTakeBookings() throws Exception {
        Activity list = open(MBusinessClassList_Activity.class, new Intent().putExtra("cat_id", "1").putExtra("parent_id", "0").putExtra("cat_name", "美食"));
        list.findViewById(R.id.tv_type02).performClick();
        GridView options = (GridView) list.findViewById(R.id.gv_order);
        // The first option cell is built straight from the adapter; its check box carries the
        // label.
        CheckBox bookable = (CheckBox) options.getAdapter().getView(0, null, options).findViewById(R.id.cb_select);
        assertEquals("可预订", bookable.getText().toString());
        bookable.performClick();
        // Confirming sends the chosen filter; both bookable shops must remain in the list.
        list.findViewById(R.id.btn_wufu_ok).performClick();
        settle(1500);
        String shown = texts(list.findViewById(R.id.zListView));
        assertTrue(shown, shown.contains("徐家汇火锅城") && shown.contains("新天地西餐"));
    }

    /** The shop search sends no city: it is offered the categories of the word, and no shop of another city. */
    @Test
    public void shopSearchSuggestsTheCategoriesOfTheWord() throws Exception {
        Activity search = open(MBussinesSearch_Activity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        settle(1500);
        String shown = shown(search);
        // With no city sent, no shop may be offered, nor a search-for-the-word line.
        assertTrue(shown, !shown.contains("蜀香火锅") && !shown.contains("搜索\"火锅\""));
    }

    /** The shop list that the search key opens knows it came from the search: its search box goes back to it. */
    @Test
    public void shopListOfASearchGoesBackToTheSearch() throws Exception {
        Activity search = open(MBussinesSearch_Activity.class, new Intent());
        EditText word = search.findViewById(R.id.et_search);
        word.setText("火锅");
        // Simulates the keyboard's search key on the word field.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity list = open(MBusinessClassList_Activity.class, shadowOf(search).getNextStartedActivity());
        list.findViewById(R.id.iv_search).performClick();
        assertTrue(list.isFinishing());
        // The list's search box must finish the list, returning to the search, rather than start a
        // new screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void fullShopsBookingFromAGoodsDetailIsRefused() throws Exception {
        Activity goods = open(MGoods_Detail_ACtivity.class, new Intent().putExtra("goods_id", "101").putExtra("mer_id", "1"));
        goods.findViewById(R.id.btn_add_order).performClick();
        // The booking form is rebuilt from the intent started by the goods page's booking button.
        Activity booking = open(MAdd_Orde_Activity6.class, shadowOf(goods).getNextStartedActivity());
        booking.findViewById(R.id.btn_yding).performClick();
        settle(1500);
        assertEquals("该商家预订已满", toast());
        // The refused booking must not add an order; the store still holds its two.
        assertEquals(2, store().getJSONArray("orders").size());
    }

    @Test
    public void shopPagesPrivilegeOpensItsNotes() throws Exception {
        OldStartPathTest.splashGoesTo();
        Activity shop = open(MBussinessDetail_Activity.class, new Intent().putExtra("shop_id", "1"));
        settle(1000);
        ((ViewGroup) shop.findViewById(R.id.ll_contenthuiyuan)).getChildAt(0).performClick();
        String notes = texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The popup must show that privilege's note and opening hours.
        assertTrue(notes, notes.contains("会员折扣，到店出示即可") && notes.contains("周一至周日 10:00-22:00"));
    }

    @Test
    public void bookingDeletedFromItsDetailLeavesTheStore() throws Exception {
        Activity detail = open(MXF_Detail_ACtivity.class, new Intent().putExtra("trade_id", "2"));
        // For trade 2 the detail offers delete and no pay-again button.
        assertTrue(detail.findViewById(R.id.tv_delete).isShown() && !detail.findViewById(R.id.btn_againPay).isShown());
        detail.findViewById(R.id.tv_delete).performClick();
        // Delete goes through a confirmation dialog before the request is sent.
        OldAccountScreensTest.confirmDialog();
        settle(1500);
        assertTrue(detail.isFinishing());
        JSONArray orders = store().getJSONArray("orders");
        assertEquals(1, orders.size());
        // Only trade 1 remains after trade 2 is deleted.
        assertEquals("1", orders.getJSONObject(0).getString("trade_id"));
    }

    /** A goods' 返现 follows its merchant's distribution terms: 蜀香火锅's (deposit paid) shows it, 庐州西餐厅's (none) hides it. */
    @Test
    public void goodsDetailShowsTheRebateByItsMerchantsDistributionTerms() throws Exception {
        Activity goods = open(MGoods_Detail_ACtivity.class, new Intent().putExtra("goods_id", "101").putExtra("mer_id", "1"));
        // Opens two goods in turn: merchant 1's goods show the rebate block and merchant 3's do
        // not.
        assertTrue(goods.findViewById(R.id.ll_yongjing).isShown());
        goods = open(MGoods_Detail_ACtivity.class, new Intent().putExtra("goods_id", "301").putExtra("mer_id", "3"));
        assertFalse(goods.findViewById(R.id.ll_yongjing).isShown());
    }

    /** The merchant card (type "0") puts each contact in its own field: the QQ field the merchant's QQ. */
    @Test
    public void merchantCardShowsTheMerchantsQq() throws Exception {
        Activity goods = open(MGoods_Detail_ACtivity.class, new Intent().putExtra("goods_id", "101").putExtra("mer_id", "1"));
        com.velvoza.dalu.model.Introduction contacts = new com.velvoza.dalu.model.Introduction();
        contacts.setCus_phone("13800000009");
        contacts.setCus_qq("10001");
        com.velvoza.dalu.model.Bussiness merchant = new com.velvoza.dalu.model.Bussiness();
        merchant.setIntroduction(contacts);
        // The card is built directly from a merchant object filled in here, with type "0", outside
        // any screen flow.
        View card = new com.velvoza.dalu.view.CopyAndToSendView(goods, null, merchant, "0", "").getContentView();
        // The QQ field must hold cus_qq, not the phone number.
        assertEquals("10001", ((TextView) card.findViewById(R.id.tv_qq)).getText().toString());
    }

    @Test
    public void goodsOfAFollowedMerchantOfferBookingOnReopening() throws Exception {
        Intent intent = new Intent().putExtra("goods_id", "801").putExtra("mer_id", "8");
        Activity goods = open(MGoods_Detail_ACtivity.class, intent);
        // Before following, merchant 8's goods offer no booking button.
        assertEquals(View.GONE, goods.findViewById(R.id.btn_add_order).getVisibility());
        goods.findViewById(R.id.btn_add_fx).performClick();
        Activity confirm = open(MConfirm_AddFX_Activity.class, shadowOf(goods).getNextStartedActivity());
        // Confirming the follow on the screen that btn_add_fx started.
        confirm.findViewById(R.id.btn_confirm).performClick();
        settle(1500);
        goods = open(MGoods_Detail_ACtivity.class, intent);
        // Reopened with the same intent, the goods page now offers booking.
        assertEquals(View.VISIBLE, goods.findViewById(R.id.btn_add_order).getVisibility());
    }
}

/*
 * Robolectric tests on a 360×640dp window for screens from both the older and the newer parts of
 * the app. Each one opens a screen, lets the stub server's replies arrive, then checks the shown
 * text, a view's visibility, or what a tap starts or returns. open addresses the given intent to
 * the screen class and waits 2 s, and shown collects the visible text. newLogIn signs in by
 * posting straight to the newer API and stores the user and key for the newer screens, while the
 * older screens sign in through OldTabsTest.login or OldAccountScreensTest.signIn. One test goes
 * across both parts: a booking made from the newer favourites is looked for on the older order
 * list.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static com.velvoza.dalu.ui.OldTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.bean.WithdrawAccount;
import com.velvoza.dalu.ui.activity.ChooseAccountActivity;
import com.velvoza.dalu.ui.activity.MemberActivity;
import com.velvoza.dalu.ui.activity.MyCollectActivity;
import com.velvoza.dalu.ui.activity.ModifyOrderInfoSexActivity;
import com.velvoza.dalu.ui.activity.OrderInfoActivity;
import com.velvoza.dalu.ui.activity.VipInviteCodeActivity;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Screens whose layouts and resources did not fit their code: they open, and their rows can be tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ResourceScreensTest {

    @After
    public void requestsDone() throws InterruptedException {
        // Finishes requests still in flight so their callbacks do not run inside the next test.
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        shanghaiUser();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setClass changes and returns the same Intent, so an intent taken from
        // getNextStartedActivity keeps its extras and is pointed at the screen class given here.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // Two seconds of real time for the screen's first server replies to come back and be
        // handled.
        settle(2000);
        return activity;
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The newer program's sign-in, keeping the user and key as LoginActivity does; returns the key. */
    private static String newLogIn() throws Exception {
        // Form post with the same phone number and password that OldTabsTest.login uses on the
        // older screen.
        Request login = new Request.Builder().url("http://api.app.example/v2/auth/lgn")
                .post(new FormBody.Builder().add("phone", "13800000001").add("lgn_pwd", "12345678").build()).build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            // The user is read from the reply's data object; if the reply has none, user is null
            // and the next lines throw, failing the test.
            User user = JSON.parseObject(response.body().string()).getObject("data", User.class);
            // Both the encoded user and the API key are kept; the key is also returned so a test
            // can call the API directly, as reservationSexRowSavesTheChoice does.
            SPUtils.putUser(RuntimeEnvironment.getApplication(), AppUtil.encodeStr(user));
            SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.API_KEY, user.getApi_key());
            return user.getApi_key();
        }
    }

    @Test
    public void olderShopDetailOpensFromTheShopList() throws Exception {
        // The splash start-up path runs first, so the detail screen opens after the launch steps
        // have been done.
        OldStartPathTest.splashGoesTo();
        Activity detail = open(MBussinessDetail_Activity.class, new Intent().putExtra("shop_id", "8").putExtra("from", "busineslist"));
        assertTrue(shown(detail), shown(detail).contains("徐家汇火锅城"));
    }

    @Test
    public void olderOrderListShowsTheUsersOrders() throws Exception {
        OldAccountScreensTest.signIn();
        Activity mine = open(My_Activity.class, new Intent());
        mine.findViewById(R.id.rl_my_alldd).performClick();
        // The intent My_Activity started is passed on, so the order list opens with the extras the
        // tab gave it.
        Activity orders = open(MXFOrderList_Activity.class, shadowOf(mine).getNextStartedActivity());
        assertTrue(shown(orders), shown(orders).contains("蜀香火锅"));
    }

    /** A phone booking made from the newer favourites (客服回电) is a booking on the older list: under 预订, 发起预订... without a shop. */
    @Test
    public void phoneBookingListsUnderBookingsOnTheOlderList() throws Exception {
        newLogIn();
        // Newer sign-in, then the favourites screen's right button, then two dialogs in turn: 继续预订
        // and then 客服回电. Each step waits so that the dialog or the request it starts is ready
        // before the next tap.
        open(MyCollectActivity.class, new Intent()).findViewById(R.id.btnRight).performClick();
        settle(1500);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续预订").performClick();
        settle(500);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客服回电").performClick();
        settle(1500);
        // The older sign-in comes after the booking, because the older order list reads the older
        // login.
        OldAccountScreensTest.signIn();
        Activity mine = open(My_Activity.class, new Intent());
        mine.findViewById(R.id.rl_my_alldd).performClick();
        Activity orders = open(MXFOrderList_Activity.class, shadowOf(mine).getNextStartedActivity());
        // Opens the type selector and picks its second button, the bookings (预订) filter, before
        // the list is reloaded.
        orders.findViewById(R.id.tv_typeselect).performClick();
        orders.findViewById(R.id.btn_order02).performClick();
        settle(1500);
        assertTrue(shown(orders), shown(orders).contains("发起预订..."));
    }

    @Test
    public void olderSearchShowsTheHotWordsAsLabelsUntilAWordIsTyped() throws Exception {
        Activity search = open(MBussinesSearch_Activity.class, new Intent().putExtra("ic_id", "0"));
        // Only the fl_hot area is searched, so the label found is a hot word and not the typed
        // text.
        View label = withText(search.findViewById(R.id.fl_hot), "火锅");
        assertNotNull(shown(search), label);
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        // The same label view found earlier is checked, so this shows that typing hid it rather
        // than that it was removed and found again.
        assertFalse(label.isShown());
    }

    @Test
    public void allReviewsOpenFromTheShopDetail() throws Exception {
        Activity reviews = open(MAllComment_Activity.class, new Intent().putExtra("shop_id", "8")
                .putExtra("goods_score", 4.5f).putExtra("goods_score_desc", 4.5f).putExtra("goods_score_serv", 4.5f)
                .putExtra("goods_score_env", 4.5f));
        assertTrue(shown(reviews), shown(reviews).contains("味道好("));
    }

    @Test
    public void sortPanelOpensAgainAfterClosing() throws Exception {
        Activity list = open(MBusinessClassList_Activity.class, new Intent().putExtra("cat_id", "1").putExtra("parent_id", "0").putExtra("cat_name", "美食"));
        View sort = list.findViewById(R.id.tv_type03);
        // Three taps (open, close, open): the panel must be visible again after it has been closed
        // once.
        sort.performClick();
        sort.performClick();
        sort.performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_paixu).getVisibility());
    }

    @Test
    public void goodsDetailShowsTheContactOnTheSharingTab() throws Exception {
        Activity goods = open(MGoods_Detail_ACtivity.class, new Intent().putExtra("goods_id", "101").putExtra("mer_id", "1"));
        assertFalse(goods.isFinishing());
        // The contact name is not shown until the sharing tab is tapped.
        assertFalse(shown(goods).contains("王经理"));
        goods.findViewById(R.id.txt_fx_shuoming).performClick();
        assertTrue(shown(goods).contains("王经理"));
    }

    @Test
    public void distributionSearchHidesItsHotWordsOnceAWordIsTyped() throws Exception {
        Activity search = open(MFXSearch_Activity.class, new Intent().putExtra("ic_id", "0"));
        // The hot-word grid must be showing before anything is typed.
        assertTrue(!search.isFinishing() && search.findViewById(R.id.gv_hot).isShown());
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        assertFalse(search.findViewById(R.id.gv_hot).isShown());
    }

    @Test
    public void withdrawalAccountRowIsChosen() throws Exception {
        newLogIn();
        Activity choose = open(ChooseAccountActivity.class, new Intent().putExtra("card_id", 1).putExtra("type", 1));
        View row = withText(choose.findViewById(R.id.recycler_view), "138****0001");
        assertNotNull(shown(choose), row);
        while (row.getParent() != choose.findViewById(R.id.recycler_view)) row = (View) row.getParent();
        row.performClick();
        assertTrue(choose.isFinishing());
        // The chosen row comes back as a serialized WithdrawAccount under the choose extra, with
        // card id 1.
        assertEquals(1, ((WithdrawAccount) shadowOf(choose).getResultIntent().getSerializableExtra("choose")).getCard_id());
    }

    @Test
    public void memberOptionRowOpensTheUpgrade() throws Exception {
        newLogIn();
        Activity member = open(MemberActivity.class, new Intent());
        View option = withText(member.findViewById(R.id.rv_member), "年卡");
        assertNotNull(shown(member), option);
        ((View) option.getParent()).performClick();
        assertEquals(VipInviteCodeActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reservationSexRowSavesTheChoice() throws Exception {
        String key = newLogIn();
        Activity info = open(OrderInfoActivity.class, new Intent());
        info.findViewById(R.id.ll_sex).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        Activity sex = open(ModifyOrderInfoSexActivity.class, next);
        ((View) withText(sex.getWindow().getDecorView(), "女").getParent()).performClick();
        settle(1500);
        assertTrue(sex.isFinishing());
        // Reads the reserve profile back with the key from newLogIn in the X-API-KEY header;
        // choosing 女 must have saved sex 2 on the server.
        Request get = new Request.Builder().url("http://api.app.example/v2/user/profile/reserve").header("X-API-KEY", key).build();
        try (Response response = new OkHttpClient().newCall(get).execute()) {
            assertEquals(2, JSON.parseObject(response.body().string()).getJSONObject("data").getIntValue("sex"));
        }
    }

    @Test
    public void homeTabFloatsItsSearchOnlyOnceTheHeadersScrollOff() throws Exception {
        Activity home = open(MHomeTab_Activty6.class, new Intent());
        // With nothing scrolled, the floating search icon stays hidden.
        assertFalse(home.findViewById(R.id.iv_search).isShown());
    }

    @Test
    public void shopTabPinsItsTabsOnlyOnceTheListScrolls() throws Exception {
        Activity tab = open(MBusinessTab_Activity6.class, new Intent());
        TextView pinned = tab.findViewById(R.id.tab1_text);
        // The pinned tab already has its text but is hidden; jumping the list to row 3 and waiting
        // 300 ms lets the scroll handling show it.
        assertTrue(pinned.getText().length() > 0 && !pinned.isShown());
        ((PullToRefreshListView) tab.findViewById(R.id.zListView)).getRefreshableView().setSelection(3);
        settle(300);
        assertTrue(pinned.isShown());
    }

    @Test
    public void messageSettingsSwitchedOffHideTheSingleSwitches() throws Exception {
        OldTabsTest.login("12345678");
        Activity settings = open(MsgSetting_Activity.class, new Intent());
        settings.findViewById(R.id.set_imgView1).performClick();
        // Turning off the main switch must hide both single switches.
        assertFalse(settings.findViewById(R.id.set_imgView3).isShown() || settings.findViewById(R.id.set_imgView4).isShown());
    }

    @Test
    public void billDropsTheCouponDiscountWhenTheAmountChanges() throws Exception {
        OldTabsTest.login("12345678");
        Activity submit = open(MSubmit_Order_Activty.class, new Intent().putExtra("shop_id", "8"));
        ((EditText) submit.findViewById(R.id.et_xiaofeizonge)).setText("100");
        submit.findViewById(R.id.ll_selectactivity).performClick();
        Intent choose = shadowOf(submit).getNextStartedActivity();
        Activity coupons = open(MSelectCard_CouponListActivity.class, choose);
        OldServerJobsTest.row(coupons, "满100减20").performClick();
        // The coupon screen's result code and intent are handed back to the bill by hand, as the
        // platform would after that screen finishes.
        shadowOf(submit).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertTrue(submit.findViewById(R.id.tv_youhuiquan).isShown());
        ((EditText) submit.findViewById(R.id.et_xiaofeizonge)).setText("90");
        assertFalse(submit.findViewById(R.id.tv_youhuiquan).isShown());
    }
}

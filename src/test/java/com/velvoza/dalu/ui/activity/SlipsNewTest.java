/*
 * Robolectric tests of single behaviours across payment, reviews, favourites, settings and the
 * wallet, run against StubServer. setUp resets the stub, logs in with a real OkHttp request, and
 * stores the returned user and API key in SPUtils for both the screens and post(). Tests that move
 * between screens wait for the next started intent with started() and build the following activity
 * from that intent, so each screen gets exactly the extras its caller sent.
 */
package com.velvoza.dalu.ui.activity;

import static com.velvoza.dalu.ui.activity.NewAppStartTest.texts;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.clearcache.DataCleanManager;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.ItemPasswordLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Slips in the newer program: Alipay's answer, the parcelled trade, a review's id, a starred shop, the wallet's groups, the shop page's bill, the image cache's size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SlipsNewTest {
    /**
     * The application context, set in setUp and used for SPUtils and for building intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Logs in over real HTTP against the stub's host, so the stored key is one the stub server
        // accepts in later calls.
        Request login = new Request.Builder().url("http://api.app.example/v2/auth/lgn")
                .post(new FormBody.Builder().add("phone", "13800000001").add("lgn_pwd", "12345678").build()).build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            User user = JSON.parseObject(response.body().string()).getObject("data", User.class);
            // The user is stored encoded through AppUtil.encodeStr, and the API key is also stored
            // on its own; post() reads it back from there.
            SPUtils.putUser(app, AppUtil.encodeStr(user));
            SPUtils.put(app, SPUtils.API_KEY, user.getApi_key());
        }
    }

    private JSONObject post(String path, FormBody body) throws Exception {
        // Sends the stored key as X-API-KEY, or an empty string when none was saved.
        Request request = new Request.Builder().url("http://api.app.example/" + path)
                .header("X-API-KEY", (String) SPUtils.get(app, SPUtils.API_KEY, "")).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is read and parsed before try-with-resources closes the response.
            return JSON.parseObject(response.body().string());
        }
    }

    private static Intent started(Activity activity) {
        // A one-slot array is used because the lambda can only capture effectively final locals,
        // and getNextStartedActivity removes the intent it returns, so the found intent has to be
        // kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void alipayRechargeReachesTheResultScreenUnpaid() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) recharge.findViewById(R.id.et_money)).setText("50");
        recharge.findViewById(R.id.btn_recharge).performClick();
        Intent result = started(recharge);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // Only the intent is checked; its resultCode must be the code "6001".
        assertEquals("6001", result.getStringExtra("resultCode"));
    }

    @Test
    public void walletDepositResultIntentSurvivesParcelling() throws Exception {
        // Unix seconds one day ahead (86,400 s), used as the booking time.
        String when = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        // Books shop 6 for two through the API, and its trade_id feeds the pay screen.
        int tradeId = post("v2/trade/reserve/self", new FormBody.Builder().add("shop_id", "6").add("res_num", "2")
                .add("res_time", when).build()).getJSONObject("data").getIntValue("trade_id");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(app, PayActivity.class).putExtra("trade_id", tradeId).putExtra("orderType", 0)).setup().get();
        // The balance of 268.5 and the amount of 50 must both have loaded before paying.
        waitFor(() -> texts(pay.findViewById(R.id.tv_balance)).contains("268.5")
                && texts(pay.findViewById(R.id.tv_money)).contains("50"));
        EventBus.getDefault().post(new SetPwdEvent(1));
        pay.findViewById(R.id.ll_wallet).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        ((ItemPasswordLayout) ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd)).getEditText().setText("654321");
        Intent result = started(pay);

        // The result intent is written to a Parcel and read back, as it would be when handed to
        // another activity; setDataPosition(0) rewinds before reading, and recycle() returns the
        // parcel.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent back = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The trade must come back whole from the parcel, still carrying its id and share title.
        TradeInfo info = (TradeInfo) back.getSerializableExtra("tradeInfo");
        assertEquals(tradeId, info.getTrade_id());
        assertNotNull(info.getShare().getTitle());
        PayResultActivity shown = Robolectric.buildActivity(PayResultActivity.class, back).setup().get();
        assertEquals("9000", back.getStringExtra("resultCode"));
        assertTrue(texts(shown.getWindow().getDecorView()).contains("支付成功"));
    }

    @Test
    public void reviewWithoutPhotosShowsItsTextWithinTheWindow() {
        CommentDetailActivity comment = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent(app, CommentDetailActivity.class).putExtra("rate_id", "92")).setup().get();
        waitFor(() -> texts(comment.findViewById(R.id.tv_comment)).contains("环境不错"));
        android.view.View text = comment.findViewById(R.id.tv_comment);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // The text's bottom is its top in the window plus its height, for example 1800 + 150 =
        // 1950, and it must not pass the decor view's height.
        assertTrue("text at " + at[1], at[1] + text.getHeight() <= comment.getWindow().getDecorView().getHeight());
    }

    @Test
    public void reviewPhotoIsAsHighAsItIsWide() {
        CommentDetailActivity comment = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent(app, CommentDetailActivity.class).putExtra("rate_id", "91")).setup().get();
        android.view.ViewGroup photos = comment.findViewById(R.id.tag_comment);
        // Waits until the one photo is laid out with a width, so the height compared with it is a
        // real one.
        waitFor(() -> photos.getChildCount() == 1 && photos.getChildAt(0).getWidth() > 0);
        android.view.View photo = photos.getChildAt(0);
        assertTrue("photo " + photo.getHeight() + " high", photo.getHeight() > 1);
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    @Test
    public void shopsFirstReviewOpensItsDetail() {
        // A City with only area_id 2 is stored as the selected city before the shop page opens.
        City shanghai = new City();
        shanghai.setArea_id(2);
        SPUtils.setSelectCity(app, shanghai);
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent(app, ShopDetailActivity.class).putExtra("shop_id", 9)).setup().get();
        waitFor(() -> texts(shop.findViewById(R.id.ll_comment)).contains("味道很好"));
        shop.findViewById(R.id.ll_comment).performClick();
        Intent detail = started(shop);
        CommentDetailActivity comment = Robolectric.buildActivity(CommentDetailActivity.class, detail).setup().get();
        waitFor(() -> texts(comment.findViewById(R.id.tv_comment)).contains("味道很好"));
        assertEquals("味道很好，服务周到。", ((TextView) comment.findViewById(R.id.tv_comment)).getText().toString());
        // No toast may have been shown at all along the way.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starredShopOpensFromAFavouriteWithItsName() {
        Screens.city(1, "合肥");
        MyCollectActivity favourites = Screens.open(MyCollectActivity.class);
        Screens.row(favourites, R.id.recycler_view, "蜀香火锅").performClick();
        // The detail is built from the intent the favourite's row started, so its name must come
        // from those extras or from the shop's own load.
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, started(favourites)).setup().get();
        assertTrue(Screens.shownOnceItHas(shop, "蜀香火锅").contains("蜀香火锅"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billFromTheShopPageIsPaidFromTheWallet() {
        Screens.city(2, "上海");
        ShopDetailActivity shop = Screens.open(ShopDetailActivity.class, new Intent(app, ShopDetailActivity.class).putExtra("shop_id", 9));
        shop.findViewById(R.id.btn_pay).performClick();
        PayOrderActivity bill = Robolectric.buildActivity(PayOrderActivity.class, started(shop)).setup().get();
        waitFor(() -> texts(bill.findViewById(R.id.tv_shop_name)).contains("安福路咖啡"));
        ((EditText) bill.findViewById(R.id.total_count)).setText("80");
        bill.findViewById(R.id.btn_ensure).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started(bill)).setup().get();
        waitFor(() -> texts(pay.findViewById(R.id.tv_balance)).contains("268.5") && texts(pay.findViewById(R.id.tv_money)).contains("80"));
        EventBus.getDefault().post(new SetPwdEvent(1));
        pay.findViewById(R.id.ll_wallet).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        ((ItemPasswordLayout) ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd)).getEditText().setText("654321");
        // A wallet payment made from the shop page's bill must end with resultCode "9000".
        assertEquals("9000", started(pay).getStringExtra("resultCode"));
    }

    @Test
    public void emptyImageCacheReadsNoneAndHasNothingToClear() {
        // FrescoHelper counts the image folder of the JVM's first application, where the shop pages of earlier tests leave images
        DataCleanManager.cleanCustomCache(MyApplication.getInstance().getCacheDir() + "/image_cache");
        SettingsActivity settings = Screens.open(SettingsActivity.class);
        // With the folder emptied first, the settings screen must show the size as 0.00 M.
        assertEquals("0.00 M", ((TextView) settings.findViewById(R.id.tv_settings_cache_size)).getText().toString());
        Screens.tap(settings, R.id.ll_settings_clear_cache);
        assertTrue(Screens.toasted("暂无缓存清理"));
    }

    @Test
    public void walletPanelNamesItsGroups() {
        UserBalanceActivity wallet = Screens.open(UserBalanceActivity.class);
        // The wallet screen must show both group names, 累计收入 and 累计支出.
        assertTrue(Screens.shownOnceItHas(wallet, "累计收入").contains("累计支出"));
    }
}

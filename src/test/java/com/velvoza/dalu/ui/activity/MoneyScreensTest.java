/*
 * Robolectric tests drive the wallet, recharge, withdrawal, bill, coupon and membership screens
 * against StubServer, which is reset and logged in before every test. The seeded user starts with
 * a balance of 268.5, and most money checks are worked from that figure. A test opens a screen,
 * taps a view, takes the started intent with next() and opens the following screen from it. Where
 * a screen waits for an answer, the test hands the result back with receiveResult. Outcomes are
 * checked on the screen and again on the server through call() and profile(), so the user's view
 * and the stored state must agree.
 */
package com.velvoza.dalu.ui.activity;

import static com.velvoza.dalu.ui.activity.NewAppStartTest.find;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.waitFor;
import static com.velvoza.dalu.ui.activity.Screens.call;
import static com.velvoza.dalu.ui.activity.Screens.open;
import static com.velvoza.dalu.ui.activity.Screens.profile;
import static com.velvoza.dalu.ui.activity.Screens.row;
import static com.velvoza.dalu.ui.activity.Screens.seedUser;
import static com.velvoza.dalu.ui.activity.Screens.shownOnceItHas;
import static com.velvoza.dalu.ui.activity.Screens.tap;
import static com.velvoza.dalu.ui.activity.Screens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.MemberProduct;
import com.velvoza.dalu.view.ItemPasswordLayout;
import com.velvoza.dalu.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The newer program's money screens: wallet, records, recharge, withdrawal, a bill paid from the wallet, coupons, membership. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MoneyScreensTest {

    @Before
    public void setUp() {
        // Resetting before logging in means every test sees the same seeded records, such as the
        // 268.5 balance and the seeded coupons, whatever earlier tests bought, withdrew or
        // deleted.
        StubServer.reset();
        Screens.logIn();
    }

    @After
    public void weChatAsItWas() {
        // Tests that set these WeChat flags leave them changed for the rest of the run, so they
        // are put back after each test. The cancelled-recharge test sets only the installed flag
        // and relies on the error code being back at -2 here.
        WXAPIFactory.setWXAppInstalledForTest(false);
        WXAPIFactory.setPayErrCodeForTest(-2);
    }

    private static double balance() {
        // Reads the balance from the server's profile, not from a screen, so assertions check what
        // was stored. For example, 268.5 less a 50 withdrawal must read 218.5.
        return profile().getDoubleValue("amount");
    }

    private static Intent next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null. The waits below use peekNextStartedActivity instead, which leaves the
        // intent in place for this call to take.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Enters the pay password in the dialog the screen shows for it. */
    private static void payPassword(String pwd) {
        ((ItemPasswordLayout) ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd)).getEditText().setText(pwd);
        // No confirm tap follows the entry; the tests rely on the text alone moving the payment on
        // once the queued work has run.
        Screens.idle();
    }

    @Test
    public void walletPanelShowsTheBalanceAndOpensRechargeAndRecords() {
        UserBalanceActivity wallet = open(UserBalanceActivity.class);
        // shownOnceItHas waits until the screen's text contains the balance, which arrives from
        // the server after the screen opens.
        assertTrue(shownOnceItHas(wallet, "268.5").contains("268.5"));
        tap(wallet, R.id.btn_recharge);
        // Each tap is checked by the class of the intent it starts. The screen is not opened, so
        // the wallet stays the current screen for the next tap.
        assertEquals(RechargeActivity.class.getName(), next(wallet).getComponent().getClassName());
        tap(wallet, R.id.btnRight);
        assertEquals(AccountDetailListActivity.class.getName(), next(wallet).getComponent().getClassName());
    }

    @Test
    public void walletEmptiedByAWithdrawalShowsNoOldBalance() {
        UserBalanceActivity wallet = open(UserBalanceActivity.class);
        shownOnceItHas(wallet, "268.5");
        // Withdrawing the whole 268.5 leaves a balance of zero, which is the case under test.
        withdraw(1, "268.5");
        payPassword(seedUser("pay_pwd"));
        String shown = shownOnceItHas(wallet, "暂无资产");
        // The screen must switch to its empty text and drop both the old figure and the income
        // label, not keep the values it showed before the withdrawal.
        assertFalse(shown, shown.contains("268.5") || shown.contains("累计收入"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void walletsRechargeAndWithdrawLieWithinAPhonesWindow() {
        UserBalanceActivity wallet = open(UserBalanceActivity.class);
        shownOnceItHas(wallet, "268.5");
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, so either
        // assertion fails if its button sits entirely off-screen.
        assertTrue(wallet.findViewById(R.id.btn_recharge).getGlobalVisibleRect(shown));
        assertTrue(wallet.findViewById(R.id.btn_withdraw).getGlobalVisibleRect(shown));
        tap(wallet, R.id.btn_withdraw);
        assertEquals(WithdrawWayActivity.class.getName(), next(wallet).getComponent().getClassName());
    }

    @Test
    public void recordsListTheWalletsMovesAndOpenOne() {
        AccountDetailListActivity records = open(AccountDetailListActivity.class);
        // Clicking the row that shows "+300" starts the detail screen, and next(records) hands its
        // intent to open().
        row(records, R.id.recycler_view, "+300").performClick();
        AccountDetailActivity record = open(AccountDetailActivity.class, next(records));
        assertTrue(shownOnceItHas(record, "支付宝充值").contains("300"));
    }

    @Test
    public void rechargeByWeChatIsAnsweredCancelled() {
        // The screen only offers WeChat when the app counts as installed, and the error code is
        // left at its default from weChatAsItWas.
        WXAPIFactory.setWXAppInstalledForTest(true);
        RechargeActivity recharge = open(RechargeActivity.class);
        tap(recharge, R.id.tv_recharge);
        Intent chooser = next(recharge);
        ChoosePayWayActivity way = open(ChoosePayWayActivity.class, chooser);
        tap(way, R.id.ll_wechat);
        // The chooser's result is not delivered to the recharge screen by itself, so the test
        // passes the chooser's result code back as the screen would receive it.
        shadowOf(recharge).receiveResult(chooser, shadowOf(way).getResultCode(), null);
        ((EditText) recharge.findViewById(R.id.et_money)).setText("50");
        tap(recharge, R.id.btn_recharge);
        // The payment answer is started from the application context, not from the recharge
        // screen, so the wait watches the application's started intents.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXPayEntryActivity result = open(WXPayEntryActivity.class, answer);
        assertTrue(Screens.shown(result).contains("您已取消支付"));
        // A cancelled payment must leave the server balance at the seeded 268.5.
        assertEquals(268.5, balance(), 0.001);
    }

    @Test
    public void rechargeOfZeroIsRefused() {
        RechargeActivity recharge = open(RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.et_money)).setText("0");
        tap(recharge, R.id.btn_recharge);
        assertTrue(toasted("输入金额必须大于零"));
    }

    @Test
    public void rechargeAmountPastedWithFourDecimalsKeepsTwo() {
        EditText money = open(RechargeActivity.class).findViewById(R.id.et_money);
        // Four decimals typed into the field come out as two, so "1.2345" reads back as "1.23".
        money.setText("1.2345");
        assertEquals("1.23", money.getText().toString());
    }

    @Test
    public void weChatsPaidAnswerSaysTheRechargeIsDone() {
        WXAPIFactory.setWXAppInstalledForTest(true);
        // Error code 0 makes the WeChat answer come back paid instead of cancelled.
        WXAPIFactory.setPayErrCodeForTest(0);
        RechargeActivity recharge = open(RechargeActivity.class);
        tap(recharge, R.id.tv_recharge);
        // Instead of opening the chooser as the cancelled case does, the test passes result code
        // 102 straight back to the recharge screen.
        shadowOf(recharge).receiveResult(next(recharge), 102, null);
        ((EditText) recharge.findViewById(R.id.et_money)).setText("50");
        tap(recharge, R.id.btn_recharge);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        WXPayEntryActivity result = open(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The test relies on the application recording pay type 1 for the recharge that reaches
        // the answer screen.
        assertEquals(1, MyApplication.getInstance().getPayType());
        assertTrue(Screens.shown(result).contains("充值成功"));
    }

    /** The withdrawal screen of a type (1 Alipay, 2 bank card) as the way chooser opens it, with an amount asked for. */
    private WithdrawActivity withdraw(int type, String amount) {
        WithdrawWayActivity way = open(WithdrawWayActivity.class);
        // Any type other than 1 selects the bank card row.
        tap(way, type == 1 ? R.id.ll_alipay : R.id.ll_bank_card);
        WithdrawActivity withdraw = open(WithdrawActivity.class, next(way));
        // Waiting for the balance to show means the amount is entered only after the screen has
        // loaded its data.
        shownOnceItHas(withdraw, "268.5");
        ((EditText) withdraw.findViewById(R.id.et_money)).setText(amount);
        // The tap leaves the pay password dialog open, and callers go on by entering the password
        // with payPassword.
        tap(withdraw, R.id.btn_withdraw);
        return withdraw;
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void payPasswordDialogShowsItsTitleAndAmountWhole() {
        withdraw(1, "50");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.title, R.id.tv_money}) {
            TextView shown = dialog.findViewById(id);
            float whole = shown.getPaint().measureText(shown.getText().toString());
            // For each of the two views, the text must be visible and non-empty, and its view must
            // be at least as wide as the measured text. For example, text 120 px wide in a 110 px
            // view fails, and the message reports both numbers.
            assertTrue(shown.getText() + " in " + shown.getWidth(), shown.isShown() && whole > 0 && shown.getWidth() >= whole);
        }
    }

    @Test
    public void withdrawalToAlipayLowersTheBalance() {
        WithdrawActivity withdraw = withdraw(1, "50");
        payPassword(seedUser("pay_pwd"));
        // The result screen is started after the server answers, so the test waits for the intent
        // before taking it.
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        Intent result = next(withdraw);
        assertEquals(WithdrawResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("50", result.getStringExtra("money"));
        // 268.5 less 50 gives 218.5.
        assertEquals(218.5, balance(), 0.001);
    }

    @Test
    public void withdrawalToABankCardLowersTheBalance() {
        // Adding a bank card needs a check code, which the server issues once the seeded pay
        // password passes the check.
        String check = call("POST", "v2/user/pay_pwd/check", "pay_pwd", seedUser("pay_pwd")).getJSONObject("data").getString("check_code");
        call("POST", "v2/user/cash_card/bankcard", "full_name", "张三", "card_account", "6222021234567890128",
                "card_name", "中国工商银行", "check_code", check);
        WithdrawActivity withdraw = withdraw(2, "100");
        payPassword(seedUser("pay_pwd"));
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        assertEquals(WithdrawResultActivity.class.getName(), next(withdraw).getComponent().getClassName());
        // 268.5 less 100 gives 168.5.
        assertEquals(168.5, balance(), 0.001);
    }

    @Test
    public void withdrawalTipIsPlainText() {
        WithdrawWayActivity way = open(WithdrawWayActivity.class);
        tap(way, R.id.ll_alipay);
        WithdrawActivity withdraw = open(WithdrawActivity.class, next(way));
        shownOnceItHas(withdraw, "268.5");
        assertEquals("单笔提现10元起，1-3个工作日到账", ((TextView) withdraw.findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void withdrawalAmountOfALonePointLeavesTheButtonOff() {
        WithdrawWayActivity way = open(WithdrawWayActivity.class);
        tap(way, R.id.ll_alipay);
        WithdrawActivity withdraw = open(WithdrawActivity.class, next(way));
        shownOnceItHas(withdraw, "268.5");
        ((EditText) withdraw.findViewById(R.id.et_money)).setText(".");
        // A lone "." holds no amount, so the button must stay disabled rather than accept it.
        assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
    }

    @Test
    public void withdrawalBelowTheMinimumIsRefused() {
        WithdrawActivity withdraw = withdraw(1, "5");
        payPassword(seedUser("pay_pwd"));
        assertTrue(toasted("提现金额不能低于10元"));
        // A refused withdrawal must start no result screen and must leave the balance at 268.5.
        assertNull(next(withdraw));
        assertEquals(268.5, balance(), 0.001);
    }

    @Test
    public void withdrawalWithAWrongPayPasswordIsRefused() {
        WithdrawActivity withdraw = withdraw(1, "50");
        payPassword("000000");
        // The toast text reports how many tries remain after one wrong entry.
        assertTrue(toasted("支付密码错误，还可以输入2次"));
        assertNull(next(withdraw));
        assertEquals(268.5, balance(), 0.001);
    }

    /** Long-presses the row showing text and confirms its delete with the server down; whether the row still shows. */
    private static boolean keptWhenItsDeleteFails(Activity screen, String text) {
        row(screen, R.id.recycler_view, text).performLongClick();
        // The server is stopped only after the long press, so the list has already loaded and only
        // the delete request fails.
        StubServer.stop();
        try {
            Screens.tapInDialog("确定");
            assertTrue(toasted("网络无连接，请检查您的网络设置"));
            return Screens.shown(screen).contains(text);
        } finally {
            // Restarting in finally brings the server back even when the toast assertion fails, so
            // later tests are not left without it.
            StubServer.start();
        }
    }

    @Test
    public void withdrawalAccountWhoseDeleteFailsStaysListed() {
        assertTrue(keptWhenItsDeleteFails(open(WithDrawManageActivity.class), "138****0001"));
    }

    @Test
    public void billWithACouponIsPaidFromTheWallet() {
        // trade_id 1 is the seeded bill of the shop whose name the next line waits for.
        PayOrderActivity bill = open(PayOrderActivity.class, new Intent().putExtra("trade_id", 1));
        shownOnceItHas(bill, "蜀香火锅");
        ((EditText) bill.findViewById(R.id.total_count)).setText("100");
        tap(bill, R.id.choose_coupon);
        Intent choosing = next(bill);
        ChooseCouponActivity coupons = open(ChooseCouponActivity.class, choosing);
        row(coupons, R.id.recycler_view, "满100减20").performClick();
        // The coupon screen's result code and intent are handed back so the bill screen applies
        // the chosen coupon.
        shadowOf(bill).receiveResult(choosing, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        tap(bill, R.id.btn_ensure);
        waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null);
        PayActivity pay = open(PayActivity.class, next(bill));
        // A bill of 100 with the 100-less-20 coupon comes to 80 to pay.
        shownOnceItHas(pay, "80");
        shownOnceItHas(pay, "当前余额：¥268.5");
        tap(pay, R.id.ll_wallet);
        tap(pay, R.id.btn_pay);
        payPassword(seedUser("pay_pwd"));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent result = next(pay);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // 268.5 less the 80 paid gives 188.5.
        assertEquals(188.5, balance(), 0.001);
        // A coupon used on a paid bill must no longer appear in the user's coupon list.
        assertFalse(call("GET", "v2/user/coupon/all", "page", "1").toJSONString().contains("满100减20"));
        PayResultActivity done = open(PayResultActivity.class, result);
        assertTrue(Screens.shown(done).contains("80"));
    }

    @Test
    public void freshBillShowsTheEntryFormWithoutThePayButtons() {
        PayOrderActivity bill = open(PayOrderActivity.class, new Intent().putExtra("trade_id", 1));
        shownOnceItHas(bill, "蜀香火锅");
        assertTrue(bill.findViewById(R.id.total_count).isShown() && bill.findViewById(R.id.choose_coupon).isShown());
        // Before any amount is entered, the bill shows only the entry form, and both the retry and
        // pay buttons stay hidden.
        assertFalse(bill.findViewById(R.id.btn_agin).isShown() || bill.findViewById(R.id.btn_pay).isShown());
    }

    @Test
    public void billAmountOfALonePointIsNoAmount() {
        PayOrderActivity bill = open(PayOrderActivity.class, new Intent().putExtra("trade_id", 1));
        shownOnceItHas(bill, "蜀香火锅");
        ((EditText) bill.findViewById(R.id.total_count)).setText(".");
        // A lone "." counts as no amount, so the button text must stay the plain caption with no
        // figure added.
        assertEquals("确认支付", ((TextView) bill.findViewById(R.id.btn_ensure)).getText().toString());
    }

    @Test
    public void depositPaidFromTheWalletShowsItsAmountInTheDetail() {
        // Tomorrow's date keeps the reservation time in the future, whatever day the test runs.
        String day = java.time.LocalDate.now().plusDays(1).toString();
        int tradeId = call("POST", "v2/trade/reserve/self", "shop_id", "6", "res_num", "2", "res_time", day + " 19:00", "res_time_ext", "0")
                .getJSONObject("data").getIntValue("trade_id");
        // The deposit is paid straight from PayActivity with orderType 0, without going through a
        // bill screen.
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("trade_id", tradeId).putExtra("orderType", 0));
        shownOnceItHas(pay, "50");
        shownOnceItHas(pay, "当前余额：¥268.5");
        tap(pay, R.id.ll_wallet);
        tap(pay, R.id.btn_pay);
        payPassword(seedUser("pay_pwd"));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("trade_id", tradeId));
        shownOnceItHas(detail, "余额支付");
        assertEquals("¥50", ((TextView) detail.findViewById(R.id.tv_total_count)).getText().toString());
        // The detail's total and its paid amount must both show the 50 deposit paid from the
        // wallet.
        assertEquals("¥50", ((TextView) detail.findViewById(R.id.tv_pay_count)).getText().toString());
    }

    @Test
    public void couponIsOpenedAndDeleted() {
        MyCouponActivity coupons = open(MyCouponActivity.class);
        row(coupons, R.id.recycler_view, "10元代金券").performClick();
        CouponDetailActivity detail = open(CouponDetailActivity.class, next(coupons));
        assertTrue(shownOnceItHas(detail, "10元代金券").contains("无门槛"));
        // The delete button sits in the title bar and asks for confirmation in a dialog before
        // deleting.
        tap(detail, R.id.btnRight);
        Screens.tapInDialog("确定");
        assertTrue(toasted("卡券删除成功"));
        assertFalse(call("GET", "v2/user/coupon/all", "page", "1").toJSONString().contains("10元代金券"));
    }

    @Test
    public void couponWhoseDeleteFailsStaysListed() {
        assertTrue(keptWhenItsDeleteFails(open(MyCouponActivity.class), "10元代金券"));
    }

    @Test
    public void couponHistoryListsTheUsedAndExpiredOnesWithTheirState() {
        // Putting the bill with coupon 1 and paying it from the balance uses that coupon before
        // the history screen opens.
        call("POST", "v2/trade/buy/put", "trade_id", "1", "buy_amount", "100", "coupon_id", "1", "pay_type", "online");
        call("POST", "v2/pay/balance/buy", "trade_id", "1", "pay_pwd", seedUser("pay_pwd"));
        MyCouponActivity coupons = open(MyCouponActivity.class);
        tap(coupons, R.id.btnRight);
        HistoryCouponActivity history = open(HistoryCouponActivity.class, next(coupons));
        // The history screen waits for its expired-coupon text and must not list the unused
        // 10-yuan coupon.
        assertFalse(shownOnceItHas(history, "已过期券").contains("10元代金券"));
        assertTrue(NewAppStartTest.texts(row(history, R.id.recycler_view, "满100减20")).contains("已使用"));
    }

    /** The web links MainActivity keeps from v2/set/app/sys_config, which the invite code screen reads. */
    private static void links() {
        // Tests open the invite code screen directly, without MainActivity, so the links are
        // stored here first.
        com.velvoza.dalu.utils.SPUtils.setLinkWap(RuntimeEnvironment.getApplication(), JSON.parseObject(
                call("GET", "v2/set/app/sys_config").getString("data"), com.velvoza.dalu.bean.LinkWap.class));
    }

    private static MemberProduct monthCard() {
        return plan("月卡");
    }

    private static MemberProduct plan(String title) {
        // Plans are looked up by title in the server's vip panel, so each test uses the server's
        // own sbuy_id and price.
        for (MemberProduct option : JSON.parseArray(call("GET", "v2/user/vip/panel").getJSONObject("data").getString("options"), MemberProduct.class)) {
            if (option.getTitle().equals(title)) return option;
        }
        // An absent title fails the test and names the missing plan.
        throw new AssertionError("no " + title);
    }

    @Test
    public void inviteCodeLeadsToTheMembershipPayment() {
        links();
        VipInviteCodeActivity invite = open(VipInviteCodeActivity.class, new Intent().putExtra("product", monthCard()));
        ((EditText) invite.findViewById(R.id.et_code)).setText(seedUser("invite_code"));
        tap(invite, R.id.btn_next);
        waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent buy = next(invite);
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        // The membership payment needs the check code that the invite code screen obtains from the
        // server.
        assertTrue(buy.getStringExtra("check_code") != null);
    }

    @Test
    public void membershipPaidFromTheWalletTicksItsRowAndShowsNoOrderButtons() {
        MemberProduct card = monthCard();
        // The check code is fetched directly, standing in for the invite code step that the
        // previous test covers.
        String check = call("POST", "v2/user/vip/lgvip_check", "code", seedUser("invite_code"), "sbuy_id", "" + card.getSbuy_id())
                .getJSONObject("data").getString("check_code");
        BuyVipActivity buy = open(BuyVipActivity.class, new Intent().putExtra("product", card).putExtra("check_code", check));
        shownOnceItHas(buy, "268.5");
        tap(buy, R.id.ll_alipay);
        // Tapping Alipay before the wallet checks that the choice moves, ending with the tick on
        // the wallet row.
        tap(buy, R.id.ll_wallet);
        android.widget.CheckBox box = buy.findViewById(R.id.cb_01);
        // The checked box must belong to the wallet row, not to any other payment option.
        assertTrue(box.isChecked() && ((android.view.View) box.getParent()).getId() == R.id.ll_wallet);
        tap(buy, R.id.btn_buy);
        payPassword(seedUser("pay_pwd"));
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        PayResultActivity result = open(PayResultActivity.class, next(buy));
        assertTrue(Screens.shown(result).contains("会员购买成功"));
        // A membership result shows no order or review buttons, since no order is behind it.
        assertFalse(result.findViewById(R.id.btn_view_order).isShown() || result.findViewById(R.id.btn_evaluate).isShown());
    }

    @Test
    public void unknownInviteCodeIsRefused() {
        links();
        VipInviteCodeActivity invite = open(VipInviteCodeActivity.class, new Intent().putExtra("product", monthCard()));
        ((EditText) invite.findViewById(R.id.et_code)).setText("NOSUCHCODE");
        tap(invite, R.id.btn_next);
        assertTrue(toasted("邀请码无效"));
    }

    /** Puts the balance at amount in the stand-in's store, as no payment from outside reaches it (they stay unpaid). */
    private static void walletHolds(double amount) {
        // Sets the first user's stored amount directly.
        StubServer.list("users").get(0).put("amount", amount);
    }

    @Test
    public void lifetimeMembershipEndsFarAhead() throws Exception {
        // The balance is raised to 2000 so it covers the lifetime plan's price.
        walletHolds(2000);
        // The member screen opens before the purchase, so the test shows that it refreshes its end
        // date afterwards.
        MemberActivity member = open(MemberActivity.class);
        String check = call("POST", "v2/user/vip/lgvip_check", "code", seedUser("invite_code"), "sbuy_id", "3").getJSONObject("data").getString("check_code");
        BuyVipActivity buy = open(BuyVipActivity.class, new Intent().putExtra("product", plan("终身会员")).putExtra("check_code", check));
        shownOnceItHas(buy, "当前余额：¥2000");
        tap(buy, R.id.btn_buy);
        payPassword(seedUser("pay_pwd"));
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        open(PayResultActivity.class, next(buy));
        TextView end = member.findViewById(R.id.tv_card_days);
        // The texts are compared as strings with the same prefix and four-digit years. A text
        // equal to the bound fails, while a later year, or the bound followed by more characters,
        // passes.
        String farAhead = "VAILD THRU " + (java.time.Year.now().getValue() + 90);
        waitFor(() -> end.getText().toString().compareTo(farAhead) > 0);
        assertTrue(end.getText().toString(), end.getText().toString().compareTo(farAhead) > 0);
    }

    @Test
    public void membershipRecordsListThePurchases() {
        // The month card is bought directly from the balance through the server, so the records
        // screen has a purchase to list.
        call("POST", "v2/pay/balance/vip", "sbuy_id", "" + monthCard().getSbuy_id(), "pay_pwd", seedUser("pay_pwd"));
        MemberBuyRecordActivity records = open(MemberBuyRecordActivity.class);
        String shown = shownOnceItHas(records, "开通月卡");
        // The record must show the plan's price of 30 as well as its name.
        assertTrue(shown, shown.contains("¥30"));
    }
}

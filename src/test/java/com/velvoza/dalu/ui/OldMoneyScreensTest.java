/*
 * Robolectric tests that drive the older money screens (recharge, withdrawal and its accounts,
 * membership and deposit payment by balance, bill cancelling and coupons) against a stub server,
 * building each activity directly, clicking its views, then checking both what the screen shows
 * and what the server recorded through api calls. setUp resets the server, then loads the user and
 * signs in, so every test starts from the same seeded account; the unchanged-balance checks expect
 * 268.5. Tapping, settling, text gathering and dialog confirming come from the sibling Old*Test
 * classes, while the private helpers here build the forms, type the pay password and find list
 * rows.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldAccountScreensTest.api;
import static com.velvoza.dalu.ui.OldAccountScreensTest.confirmDialog;
import static com.velvoza.dalu.ui.OldAccountScreensTest.seeded;
import static com.velvoza.dalu.ui.OldAccountScreensTest.started;
import static com.velvoza.dalu.ui.OldAccountScreensTest.toast;
import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.tap;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static com.velvoza.dalu.ui.OldTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.event.OrderListEvent;
import com.velvoza.dalu.model.BuyVip;
import com.velvoza.dalu.view.MyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

/** The older generation's money jobs: recharge, withdrawal and its accounts, membership by balance, coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OldMoneyScreensTest {

    /**
     * JUnit runs this after each test, passed or failed, handing over to finishRequests before the
     * next test's setUp resets the server.
     */
    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    /**
     * The order matters: the server is reset before the user is loaded and signed in, so no test
     * sees data that an earlier test changed.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        shanghaiUser();
        OldAccountScreensTest.signIn();
    }

    /**
     * Reads data.balance from the server's JSON rather than from any screen, so assertions check
     * what the server booked; 268.5 before any payment or withdrawal.
     */
    private static double balance() throws Exception {
        return api("GET", "v2/user/account/balance", null).getJSONObject("data").getDoubleValue("balance");
    }

    /**
     * Targets password_text3 in the most recently shown dialog, so it must come after the click
     * that opens the pay-password dialog; otherwise it writes into whatever dialog was shown last.
     * The settle call follows so that assertions come after it.
     */
    private static void typePayPassword(String pwd) throws InterruptedException {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_text3)).setText(pwd);
        settle(1500);
    }

    /**
     * Index 0 means the first data row: the pull-to-refresh list puts its header views first among
     * its children, so their count is added. getChildAt covers only laid-out children and returns
     * null past them, so callers settle before asking for a row.
     */
    private static View row(Activity activity, int list, int index) {
        ListView rows = ((PullToRefreshListView) activity.findViewById(list)).getRefreshableView();
        return rows.getChildAt(rows.getHeaderViewsCount() + index);
    }

    /**
     * Builds the recharge form through its whole lifecycle and fills the amount without clicking,
     * leaving the pay method and submitting to each test; the empty string drives the refusal
     * test.
     */
    private static Activity recharge(String amount) {
        Activity recharge = Robolectric.buildActivity(MRecharge_Activty.class).setup().get();
        ((EditText) recharge.findViewById(R.id.et_cz_value)).setText(amount);
        return recharge;
    }

    @Test
    public void alipayRechargeStaysUnpaidAndShowsTheFailedResult() throws Exception {
        // The default method is submitted without choosing one, and the result screen is then
        // built from the very intent the form started, so its text can be read.
        Activity recharge = recharge("50");
        recharge.findViewById(R.id.btn_cz).performClick();
        settle(2000);
        Intent result = shadowOf(recharge).getNextStartedActivity();
        assertEquals(MRecharge_Result_Activity.class.getName(), result.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(MRecharge_Result_Activity.class, result).setup().get();
        String text = texts(shown.getWindow().getDecorView());
        assertTrue(text, text.contains("充值失败") && text.contains("¥50"));
        // Nothing was paid, so the server still holds the seeded 268.5.
        assertEquals(268.5, balance(), 0.001);
    }

    /** The older recharge opens on its own form alone: the field a person types in first is its amount. */
    @Test
    public void olderRechargeOpensOnItsOwnForm() throws Exception {
        Activity recharge = Robolectric.buildActivity(MRecharge_Activty.class).setup().get();
        // et_money belongs to another form; its absence shows that only this activity's own layout
        // is inflated.
        assertEquals(null, recharge.findViewById(R.id.et_money));
        // The first EditText in forward focus order is typed into rather than looked up by id, so
        // the test checks which field a person reaches first, not merely that et_cz_value exists.
        View window = recharge.getWindow().getDecorView();
        ((EditText) window.getFocusables(View.FOCUS_FORWARD).stream().filter(v -> v instanceof EditText).findFirst().get()).setText("50");
        tap(recharge.findViewById(R.id.btn_cz));
        settle(2000);
        assertEquals(MRecharge_Result_Activity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stand-in WeChat counts as not installed, so the choice ends at its notice. */
    @Test
    public void weChatChosenForRechargeIsNotInstalled() throws Exception {
        Activity recharge = recharge("50");
        recharge.findViewById(R.id.rl_czfs01).performClick();
        // The method chooser is started for a result; the test builds it from that same intent,
        // clicks an option and feeds the chooser's result code and intent back with receiveResult.
        Intent choose = shadowOf(recharge).getNextStartedActivityForResult().intent;
        Activity mode = Robolectric.buildActivity(MSelect_Recharge_Mode.class, choose).setup().get();
        mode.findViewById(R.id.rl_wxcz).performClick();
        shadowOf(recharge).receiveResult(choose, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        // The chosen method's label must show on the form before submitting.
        assertTrue(texts(recharge.getWindow().getDecorView()).contains("微信充值"));
        settle(600);
        recharge.findViewById(R.id.btn_cz).performClick();
        // The click ends at the toast before any payment, so the balance below stays at 268.5.
        assertEquals("没有安装微信", toast());
        assertEquals(268.5, balance(), 0.001);
    }

    @Test
    public void cmbRechargeOpensItsPage() throws Exception {
        Activity recharge = recharge("50");
        recharge.findViewById(R.id.rl_czfs01).performClick();
        Intent choose = shadowOf(recharge).getNextStartedActivityForResult().intent;
        Activity mode = Robolectric.buildActivity(MSelect_Recharge_Mode.class, choose).setup().get();
        mode.findViewById(R.id.rl_ywtcz).performClick();
        shadowOf(recharge).receiveResult(choose, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        settle(600);
        recharge.findViewById(R.id.btn_cz).performClick();
        Intent page = shadowOf(recharge).getNextStartedActivity();
        // Choosing rl_ywtcz leads the submit to a page activity marked with fromActivity set to
        // recharge, and both are checked.
        assertEquals(TestMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("recharge", page.getStringExtra("fromActivity"));
    }

    @Test
    public void emptyRechargeAmountIsRefused() throws Exception {
        Activity recharge = recharge("");
        recharge.findViewById(R.id.btn_cz).performClick();
        assertEquals("充值金额不能为空", toast());
        // No screen follows the refusal, so started gives null.
        assertEquals(null, started(recharge));
    }

    /**
     * Unlike the recharge helper, this settles after setup and before typing, then presses
     * btn_tixian01; tests that go on expect the pay-password dialog from that press.
     */
    private static Activity withdraw(Class<? extends Activity> screen, String amount) throws InterruptedException {
        Activity withdraw = Robolectric.buildActivity(screen).setup().get();
        settle(1500);
        ((EditText) withdraw.findViewById(R.id.et_cz_value)).setText(amount);
        withdraw.findViewById(R.id.btn_tixian01).performClick();
        return withdraw;
    }

    @Test
    public void alipayWithdrawalLowersTheBalanceAndShowsItsResult() throws Exception {
        Activity withdraw = withdraw(MWithdrawals_Alipay_Activty.class, "20");
        typePayPassword(seeded("pay_pwd"));
        // The result intent is taken once the password has been checked; it carries the amount and
        // the account that the result screen later shows.
        Intent result = shadowOf(withdraw).getNextStartedActivity();
        // 268.5 minus the 20 withdrawn leaves 248.5.
        assertEquals(248.5, balance(), 0.001);
        Activity shown = Robolectric.buildActivity(MWithdrawal_Result_Activity.class, result).setup().get();
        String text = texts(shown.getWindow().getDecorView());
        assertTrue(text, text.contains("¥20") && text.contains("138****0001"));
    }

    @Test
    public void bankWithdrawalGoesToTheUsersCard() throws Exception {
        // A bank card is added on the server first, so the bank form has a card to pay out to; the
        // transaction list is later searched for a line naming that bank and number.
        api("POST", "v2/user/cash_card/bankcard", "full_name=张三&card_account=6222021234567890123&card_name=工商银行");
        Activity withdraw = withdraw(MWithdrawals_Bank_Activty.class, "30");
        typePayPassword(seeded("pay_pwd"));
        assertEquals(MWithdrawal_Result_Activity.class.getName(), started(withdraw));
        // 268.5 minus 30 leaves 238.5.
        assertEquals(238.5, balance(), 0.001);
        assertTrue(api("GET", "v2/user/account/all", null).toJSONString().contains("提现到工商银行 6222021234567890123"));
    }

    @Test
    public void withdrawalBelowTheMinimumIsRefused() throws Exception {
        // 5 is under the minimum the toast names, so the form refuses it by itself: the balance is
        // unchanged and the form stays open.
        Activity withdraw = withdraw(MWithdrawals_Alipay_Activty.class, "5");
        assertEquals("提现金额不能小于10元", toast());
        assertEquals(268.5, balance(), 0.001);
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withdrawalAboveTheBalanceSaysSo() throws Exception {
        Activity withdraw = Robolectric.buildActivity(MWithdrawals_Alipay_Activty.class).setup().get();
        settle(1500);
        // No amount is typed yet, so the warning must be absent.
        assertFalse(texts(withdraw.getWindow().getDecorView()).contains("输入金额超过可用余额"));
        ((EditText) withdraw.findViewById(R.id.et_cz_value)).setText("1000");
        String shown = texts(withdraw.getWindow().getDecorView());
        // Typing 1000, more than the 268.5 held, shows the warning with no press of withdraw, and
        // the available-balance label is replaced rather than shown beside it.
        assertTrue(shown, shown.contains("输入金额超过可用余额") && !shown.contains("可用余额：¥"));
    }

    /** With the balance not loaded (the server down), an amount typed, 全部提现 and 提现 leave both screens as they are. */
    @Test
    public void withdrawalWithoutItsBalanceTakesTypingAndTaps() throws Exception {
        // With the server stopped, the balance request made at startup fails, and each screen then
        // gets the same steps in turn.
        StubServer.stop();
        for (Class<? extends Activity> screen : Arrays.asList(MWithdrawals_Alipay_Activty.class, MWithdrawals_Bank_Activty.class)) {
            Activity withdraw = withdraw(screen, "20");
            withdraw.findViewById(R.id.txt_all_tixian).performClick();
            // The take-all button has no balance to copy, so the typed 20 must stay as it is.
            assertEquals("20", ((EditText) withdraw.findViewById(R.id.et_cz_value)).getText().toString());
            assertEquals(null, started(withdraw));
        }
    }

    /** Offline when the pay password is typed, both withdrawals say so and take their loading dialog down. */
    @Test
    public void withdrawalOfflineAtThePayPasswordTakesItsLoadingDown() throws Exception {
        // The card is added before the loop so that the bank screen, too, reaches the pay-password
        // dialog.
        api("POST", "v2/user/cash_card/bankcard", "full_name=张三&card_account=6222021234567890123&card_name=工商银行");
        for (Class<? extends Activity> screen : Arrays.asList(MWithdrawals_Alipay_Activty.class, MWithdrawals_Bank_Activty.class)) {
            Activity withdraw = withdraw(screen, "20");
            // The saved NetworkInfo is put back at the end of each pass, so the second screen
            // starts online.
            ConnectivityManager network = (ConnectivityManager) withdraw.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = network.getActiveNetworkInfo();
            // The network is cleared only after the dialog is open, so the failure comes at the
            // password step and not on loading.
            shadowOf(network).setActiveNetworkInfo(null);
            typePayPassword(seeded("pay_pwd"));
            assertEquals("网络异常请重试", toast());
            // No MyDialog may still be showing; only open dialogs count, since ShadowDialog keeps
            // ones already dismissed.
            assertFalse(screen.getSimpleName(), ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MyDialog && d.isShowing()));
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    /** The chosen account stands in its row, so tapping it offers the accounts to choose from. */
    @Test
    public void tappingTheWithdrawalAccountOffersTheAccounts() throws Exception {
        Activity withdraw = Robolectric.buildActivity(MWithdrawals_Alipay_Activty.class).setup().get();
        settle(1500);
        // tv_account01 is tapped after the settle, and the account chooser must be the screen it
        // starts.
        tap(withdraw.findViewById(R.id.tv_account01));
        assertEquals(MSelect_Alipay_Account.class.getName(), started(withdraw));
    }

    @Test
    public void withdrawalWithAWrongPayPasswordIsRefused() throws Exception {
        Activity withdraw = withdraw(MWithdrawals_Alipay_Activty.class, "20");
        // With this password nothing is started and the server balance stays at 268.5.
        typePayPassword("000000");
        assertEquals(null, started(withdraw));
        assertEquals(268.5, balance(), 0.001);
    }

    @Test
    public void alipayAccountAddedAfterThePayPasswordCheck() throws Exception {
        // fromType 1 sends the password check on to the Alipay add form; the next test passes 2
        // for the bank one.
        Activity check = Robolectric.buildActivity(MCheck_PayPwd_Activity.class, new Intent().putExtra("fromType", "1")).setup().get();
        ((EditText) check.findViewById(R.id.password_text3)).setText(seeded("pay_pwd"));
        settle(1500);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(MAdd_ZFBAccount_Activity.class.getName(), next.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(MAdd_ZFBAccount_Activity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.et_ysj)).setText("李四");
        ((EditText) add.findViewById(R.id.et_name)).setText("lisi@example.com");
        add.findViewById(R.id.btn_qz).performClick();
        settle(1500);
        // 336 is checked as the literal result code the add form sets once the server has stored
        // the account.
        assertEquals(336, shadowOf(add).getResultCode());
        // type=1 narrows the server's list to Alipay accounts, where the new one must appear.
        assertTrue(api("GET", "v2/user/cash_card/all?type=1", null).toJSONString().contains("lisi@example.com"));
    }

    @Test
    public void bankAccountAddedWithTheBankItsNumberNames() throws Exception {
        Activity check = Robolectric.buildActivity(MCheck_PayPwd_Activity.class, new Intent().putExtra("fromType", "2")).setup().get();
        ((EditText) check.findViewById(R.id.password_text3)).setText(seeded("pay_pwd"));
        settle(1500);
        Activity add = Robolectric.buildActivity(MAdd_YHKAccount_Activity.class, shadowOf(check).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_ysj)).setText("张三");
        EditText number = add.findViewById(R.id.et_name);
        // Digits are appended one at a time rather than set at once, so any listener on the field
        // sees each growing prefix as typing would; the bank name then shows from the number
        // alone.
        for (char digit : "6222021234567890123".toCharArray()) number.append(String.valueOf(digit));
        assertTrue(texts(add.getWindow().getDecorView()).contains("工商银行"));
        add.findViewById(R.id.btn_qz).performClick();
        settle(1500);
        // type=2 narrows the list to bank cards; both the number and the bank shown on the form
        // must have been stored.
        String cards = api("GET", "v2/user/cash_card/all?type=2", null).toJSONString();
        assertTrue(cards, cards.contains("6222021234567890123") && cards.contains("工商银行"));
    }

    @Test
    public void unknownBankNumberIsRefusedBeforeTheServer() throws Exception {
        // Passing check_code opens the add form directly, skipping the password check; the
        // unrecognised prefix is refused by toast with no request made.
        Activity add = Robolectric.buildActivity(MAdd_YHKAccount_Activity.class, new Intent().putExtra("check_code", "x")).setup().get();
        ((EditText) add.findViewById(R.id.et_ysj)).setText("张三");
        EditText number = add.findViewById(R.id.et_name);
        for (char digit : "9999991234567890123".toCharArray()) number.append(String.valueOf(digit));
        add.findViewById(R.id.btn_qz).performClick();
        assertEquals("暂不支持该银行,请换一个银行账户", toast());
    }

    @Test
    public void choosingAnAlipayAccountReturnsIt() throws Exception {
        Intent intent = new Intent().putExtra("selectAccount", "1");
        // Opened with selectAccount set, a click on the first loaded row must set result code 34
        // and finish the chooser.
        Activity select = Robolectric.buildActivity(MSelect_Alipay_Account.class, intent).setup().get();
        settle(1500);
        row(select, R.id.alipay_account, 0).performClick();
        assertEquals(34, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());
    }

    @Test
    public void withdrawalAccountDeletedByLongPress() throws Exception {
        Activity accounts = Robolectric.buildActivity(MCash_ManageList_Activity.class).setup().get();
        settle(1500);
        // A long press on the first row raises a confirm dialog; only after it is confirmed and
        // settled is the server's card list checked, so the server record, not just the row, must
        // be gone.
        row(accounts, R.id.orderListView, 0).performLongClick();
        confirmDialog();
        settle(1500);
        assertFalse(api("GET", "v2/user/cash_card/all", null).toJSONString().contains("138****0001"));
    }

    @Test
    public void membershipPaidFromTheBalanceShowsInItsRecords() throws Exception {
        // The membership item is built by hand the way the purchase list passes it: a 30 card, so
        // 268.5 minus 30 leaves 238.5.
        BuyVip vip = new BuyVip();
        vip.setSbuy_id("1");
        vip.setTitle("月卡");
        vip.setTotal_fee("30");
        vip.setType("1");
        Activity pay = Robolectric.buildActivity(Membership_Pay_Activty.class, new Intent().putExtra("buyVip", vip)).setup().get();
        settle(1500);
        // rl_dlye is clicked before btn_zfl to choose paying from the balance; the pay-password
        // dialog follows the second click.
        pay.findViewById(R.id.rl_dlye).performClick();
        pay.findViewById(R.id.btn_zfl).performClick();
        typePayPassword(seeded("pay_pwd"));
        assertEquals(Membership_Pay_Result_Activity.class.getName(), started(pay));
        assertEquals(238.5, balance(), 0.001);
        Activity records = Robolectric.buildActivity(Membership_record_Activity.class).setup().get();
        settle(1500);
        String shown = texts(records.getWindow().getDecorView());
        // The records list must show the purchase and the matching -¥30 line.
        assertTrue(shown, shown.contains("开通月卡") && shown.contains("-¥30"));
    }

    /** The deposit payment of a booking at shop 6 three days on, opened as the booking form opens it. */
    static Activity depositPayment() throws Exception {
        // Three days ahead is 3 × 86,400,000 ms, and 18:00 holds no pattern letters, so it stays
        // literal text: the booking is for 18:00 on that date in the default time zone, always in
        // the future.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd 18:00").format(new java.util.Date(System.currentTimeMillis() + 3 * 86400000L));
        // The booking is made on the server for two people, and only its trade id is handed to the
        // payment screen with fromPage set to add_order.
        String trade = api("POST", "v2/trade/reserve/self", "shop_id=6&res_num=2&res_time=" + day).getJSONObject("data").getString("trade_id");
        Intent intent = new Intent().putExtra("trade_id", trade).putExtra("fromPage", "add_order");
        Activity pay = Robolectric.buildActivity(MPayOrder_Activty.class, intent).setup().get();
        settle(1500);
        return pay;
    }

    @Test
    public void depositPaidFromTheBalanceShowsItsResult() throws Exception {
        Activity pay = depositPayment();
        pay.findViewById(R.id.rl_dlye).performClick();
        pay.findViewById(R.id.btn_zfl).performClick();
        typePayPassword(seeded("pay_pwd"));
        Intent result = shadowOf(pay).getNextStartedActivity();
        // The balance falls by 50, from 268.5 to 218.5.
        assertEquals(218.5, balance(), 0.001);
        Activity shown = Robolectric.buildActivity(MOrder_PayResult_Activity.class, result).setup().get();
        // The result screen is built from the started intent and must show the deposit-paid
        // message.
        assertTrue(texts(shown.getWindow().getDecorView()), texts(shown.getWindow().getDecorView()).contains("支付订金成功"));
    }

    @Test
    public void backOnAnUnpaidDepositAsksAndContinuingKeepsThePaymentOpen() throws Exception {
        Activity pay = depositPayment();
        // Both halves of the key press are sent so the screen sees a full back press; confirming
        // its dialog must leave the payment open.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        confirmDialog();
        settle(500);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void billCancelledWithAReasonIsNoLongerDue() throws Exception {
        // A bill is put on the server with balance as its pay type; cb_01 picks the first reason,
        // which must be ticked before submitting.
        String trade = api("POST", "v2/trade/buy/put", "trade_id=1&shop_id=1&buy_amount=100&pay_type=balance").getJSONObject("data").getString("trade_id");
        Activity cancel = Robolectric.buildActivity(MCancel_Pay_Activity.class, new Intent().putExtra("trade_id", trade)).setup().get();
        ((android.widget.CheckBox) cancel.findViewById(R.id.cb_01)).setChecked(true);
        cancel.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        assertTrue(cancel.isFinishing());
        // Once cancelled, the server reports a pay_amount of 0.
        assertEquals(0, api("GET", "v2/trade/order/info?trade_id=" + trade, null).getJSONObject("data").getDoubleValue("pay_amount"), 0.001);
    }

    @Test
    public void ownBillCancelledFromItsDetailReadsCancelledWithTheReason() throws Exception {
        String trade = api("POST", "v2/trade/buy/put", "shop_id=1&buy_amount=100").getJSONObject("data").getString("trade_id");
        Activity bill = Robolectric.buildActivity(MPay_Detail_Activity.class, new Intent().putExtra("trade_id", trade)).setup().get();
        settle(1500);
        bill.findViewById(R.id.btn_cancelPay).performClick();
        // The detail's cancel button starts the cancel screen, and the test builds that screen
        // from the very intent it received.
        Intent toCancel = shadowOf(bill).getNextStartedActivity();
        Activity cancel = Robolectric.buildActivity(MCancel_Pay_Activity.class, toCancel).setup().get();
        ((android.widget.CheckBox) cancel.findViewById(R.id.cb_02)).setChecked(true);
        cancel.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        // Result code 2048 is handed back to the detail by hand; after it the detail must read
        // cancelled, show the reason ticked with cb_02, and no longer read unpaid.
        shadowOf(bill).receiveResult(toCancel, 2048, new Intent());
        settle(1500);
        String shown = texts(bill.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已取消") && shown.contains("选错商家") && !shown.contains("未支付"));
    }

    /** The cancel screen's order event alone has an open bill's detail read its new state. */
    @Test
    public void billCancelledElsewhereIsReloadedByTheOrderEvent() throws Exception {
        String trade = api("POST", "v2/trade/buy/put", "shop_id=1&buy_amount=100").getJSONObject("data").getString("trade_id");
        Activity bill = Robolectric.buildActivity(MPay_Detail_Activity.class, new Intent().putExtra("trade_id", trade)).setup().get();
        settle(1500);
        // The cancel screen is built from its own intent and no result goes back to the detail, so
        // only what the submit sends out can change the bill.
        Activity cancel = Robolectric.buildActivity(MCancel_Pay_Activity.class, new Intent().putExtra("trade_id", trade)).setup().get();
        ((android.widget.CheckBox) cancel.findViewById(R.id.cb_02)).setChecked(true);
        cancel.findViewById(R.id.btn_tijiao).performClick();
        settle(1500);
        String shown = texts(bill.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已取消") && !shown.contains("未支付"));
    }

    /** A bill reloaded while unpaid and then paid offers its review: the first load's countdown no longer drives the button. */
    @Test
    public void billReloadedUnpaidThenPaidOffersItsReview() throws Exception {
        String trade = api("POST", "v2/trade/buy/put", "shop_id=1&buy_amount=100").getJSONObject("data").getString("trade_id");
        Activity bill = Robolectric.buildActivity(MPay_Detail_Activity.class, new Intent().putExtra("trade_id", trade)).setup().get();
        settle(1500);
        bill.findViewById(R.id.btn_cancelPay).performClick();
        // The first reload comes from the 2048 result while the bill is still unpaid.
        shadowOf(bill).receiveResult(shadowOf(bill).getNextStartedActivity(), 2048, new Intent());
        settle(1500);
        // The bill is then paid from the balance through the api, and an OrderListEvent(2) posted
        // on the default bus asks the open detail to load it again.
        api("POST", "v2/pay/balance/buy", "trade_id=" + trade + "&pay_pwd=" + seeded("pay_pwd"));
        EventBus.getDefault().post(new OrderListEvent(2));
        // The longer settle gives anything started by the earlier loads time to run, so the check
        // catches one that would still set the button.
        settle(2500);
        TextView pay = (TextView) bill.findViewById(R.id.btn_pay);
        assertEquals("评价", pay.getText().toString());
        assertTrue(pay.isEnabled());
    }

    @Test
    public void couponRowOpensItsDetail() throws Exception {
        Activity coupons = Robolectric.buildActivity(MCard_CouponList_Activity.class).setup().get();
        settle(1500);
        // Only the list's own text is read: both live coupons show and the expired one does not.
        String shown = texts(coupons.findViewById(R.id.orderListView));
        assertTrue(shown, shown.contains("满100减20") && shown.contains("10元代金券") && !shown.contains("已过期券"));
        // Row 1 is the voucher; row 0, deleted in a later test, is the spend-and-save coupon.
        row(coupons, R.id.orderListView, 1).performClick();
        Activity detail = Robolectric.buildActivity(MCard_Coupon_Detail.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
        settle(1500);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("10元代金券"));
    }

    @Test
    public void couponDeletedFromItsDetail() throws Exception {
        // Both ids are given as the list would pass them, and the delete control is found by its
        // text rather than by an id.
        Intent intent = new Intent().putExtra("cou_id", "2").putExtra("coupon_id", "12");
        Activity detail = Robolectric.buildActivity(MCard_Coupon_Detail.class, intent).setup().get();
        settle(1500);
        withText(detail.getWindow().getDecorView(), "删除").performClick();
        confirmDialog();
        settle(1500);
        // Once confirmed, the detail finishes and the voucher is gone from the server's coupon
        // list.
        assertTrue(detail.isFinishing());
        assertFalse(api("GET", "v2/user/coupon/all", null).toJSONString().contains("10元代金券"));
    }

    @Test
    public void couponDeletedByLongPressInTheList() throws Exception {
        Activity coupons = Robolectric.buildActivity(MCard_CouponList_Activity.class).setup().get();
        settle(1500);
        row(coupons, R.id.orderListView, 0).performLongClick();
        confirmDialog();
        settle(1500);
        assertFalse(api("GET", "v2/user/coupon/all", null).toJSONString().contains("满100减20"));
    }

    @Test
    public void expiredCouponsListTheExpiredOnes() throws Exception {
        Activity coupons = Robolectric.buildActivity(MCard_CouponList_Activity.class).setup().get();
        settle(1000);
        // The expired-coupons button starts a separate list, built here from that intent, which
        // shows only the expired coupon.
        coupons.findViewById(R.id.btn_old_coupon).performClick();
        Activity expired = Robolectric.buildActivity(MOld_Card_CouponList_Activity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
        settle(1500);
        String shown = texts(expired.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已过期券") && !shown.contains("满100减20"));
    }
}

/*
 * Drives the pay-password screens under Robolectric against StubServer. Each test opens a screen,
 * types into its password field or taps a button, then checks both the toast shown and the
 * server's stored state through direct calls. setUp resets the server and signs the seeded user in
 * before every test, so each test starts from the seed's pay password. The checked helper runs the
 * validation screen and hands back the intent it launches, which the account tests open as their
 * adding screen.
 */
package com.velvoza.dalu.ui.activity;

import static com.velvoza.dalu.ui.activity.Screens.call;
import static com.velvoza.dalu.ui.activity.Screens.logIn;
import static com.velvoza.dalu.ui.activity.Screens.open;
import static com.velvoza.dalu.ui.activity.Screens.seedUser;
import static com.velvoza.dalu.ui.activity.Screens.tap;
import static com.velvoza.dalu.ui.activity.Screens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.view.ItemPasswordLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pay password: changed, reset by SMS code, and checked before a withdrawal account is added. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PayPasswordTest {

    @Before
    public void setUp() {
        // Resetting first makes the sign-in below and the seeded pay password come from a fresh
        // store, not from what an earlier test changed.
        StubServer.reset();
        // Stores the API key that call sends, so later server checks run as the seeded user.
        logIn();
    }

    /**
     * Idling the main looper after setting the text runs whatever the screen posts in response
     * before the test goes on.
     */
    private static void enter(Activity screen, String pwd) {
        ((ItemPasswordLayout) screen.findViewById(R.id.et_password)).getEditText().setText(pwd);
        Screens.idle();
    }

    private static boolean payPasswordIs(String pwd) {
        // True only when the server answers code 0 for this password as the signed-in user's pay
        // password.
        return call("POST", "v2/user/pay_pwd/check", "pay_pwd", pwd).getIntValue("code") == 0;
    }

    /** The screen the check of the pay password leads to, for a withdrawal account of this type. */
    private static Intent checked(int type, String pwd) {
        // The type extra selects which account screen follows the check; these tests use 1 and 2.
        ValidatePayPwdActivity check = open(ValidatePayPwdActivity.class, new Intent().putExtra("type", type));
        enter(check, pwd);
        // peekNextStartedActivity leaves the recorded start in place, so the get below still
        // returns and consumes that same intent.
        NewAppStartTest.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        return shadowOf(check).getNextStartedActivity();
    }

    @Test
    public void payPasswordIsChanged() {
        PayPasswordActivity panel = open(PayPasswordActivity.class);
        tap(panel, R.id.tv_revise_pwd);
        // started consumes the recorded intent, so the change screen is opened afresh below rather
        // than from it.
        assertEquals(ModifyPayPasswordActivity.class.getName(), Screens.started(panel));
        ModifyPayPasswordActivity change = open(ModifyPayPasswordActivity.class);
        // The same field takes the old password first and the new one second.
        enter(change, seedUser("pay_pwd"));
        enter(change, "112233");
        assertTrue(toasted("支付密码修改成功"));
        assertTrue(payPasswordIs("112233"));
    }

    @Test
    public void wrongOldPayPasswordIsRefused() {
        ModifyPayPasswordActivity change = open(ModifyPayPasswordActivity.class);
        enter(change, "000000");
        enter(change, "112233");
        // The refusal must also leave the stored password as seeded, which the next line checks.
        assertTrue(toasted("支付密码错误，还可以输入2次"));
        assertTrue(payPasswordIs(seedUser("pay_pwd")));
    }

    @Test
    public void payPasswordIsResetBySmsCode() {
        PayPwdSendCodeActivity send = open(PayPwdSendCodeActivity.class);
        // smsCode has the server send a reset_paypwd code and reads it back from the answer, so
        // the field holds the code the server expects.
        Screens.type(send, R.id.til_register_code, Screens.smsCode(seedUser("phone"), "reset_paypwd"));
        tap(send, R.id.btn_next);
        NewAppStartTest.waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent next = shadowOf(send).getNextStartedActivity();
        assertEquals(ResetPayPwdActivity.class.getName(), next.getComponent().getClassName());
        // Opening the reset screen with the launched intent keeps any extras the send screen added
        // to it.
        enter(open(ResetPayPwdActivity.class, next), "223344");
        assertTrue(toasted("支付密码设置成功"));
        assertTrue(payPasswordIs("223344"));
    }

    @Test
    public void emptySmsCodeIsRefused() {
        PayPwdSendCodeActivity send = open(PayPwdSendCodeActivity.class);
        // Tapping with the code field untouched must toast and start nothing.
        tap(send, R.id.btn_next);
        assertTrue(toasted("验证码不能为空"));
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void alipayAccountIsAddedAfterThePayPasswordCheck() {
        // Type 1 with the right password must lead to the screen asserted on the next line.
        Intent next = checked(1, seedUser("pay_pwd"));
        assertEquals(AddAlipayAccountActivity.class.getName(), next.getComponent().getClassName());
        AddAlipayAccountActivity add = open(AddAlipayAccountActivity.class, next);
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_account)).setText("zhangsan@mail.example");
        tap(add, R.id.btn_ensure);
        assertTrue(toasted("添加成功"));
        // Reading the list back from the server shows that the add reached it, not only that a
        // toast appeared.
        assertTrue(call("GET", "v2/user/cash_card/all").toJSONString().contains("zhangsan@mail.example"));
    }

    @Test
    public void bankCardIsAddedWithTheLookedUpBankName() {
        AddBankCardActivity add = open(AddBankCardActivity.class, checked(2, seedUser("pay_pwd")));
        EditText account = add.findViewById(R.id.et_account);
        // Six digits are already enough for the looked-up bank name to show, before the full
        // number is typed.
        account.setText("622202");
        assertEquals("中国工商银行", ((TextView) add.findViewById(R.id.tv_check_card)).getText().toString());
        account.setText("6222021234567890128");
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        tap(add, R.id.btn_ensure);
        assertTrue(toasted("添加成功"));
        String cards = call("GET", "v2/user/cash_card/all").toJSONString();
        assertTrue(cards, cards.contains("6222021234567890128") && cards.contains("中国工商银行"));
    }

    @Test
    public void bankCardPastedWholeIsAddedWithItsBankName() {
        // The whole number set in one step must still fill in the bank name.
        AddBankCardActivity add = open(AddBankCardActivity.class, checked(2, seedUser("pay_pwd")));
        ((EditText) add.findViewById(R.id.et_account)).setText("6222021234567890128");
        assertEquals("中国工商银行", ((TextView) add.findViewById(R.id.tv_check_card)).getText().toString());
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        tap(add, R.id.btn_ensure);
        assertTrue(toasted("添加成功"));
        String cards = call("GET", "v2/user/cash_card/all").toJSONString();
        assertTrue(cards, cards.contains("6222021234567890128") && cards.contains("中国工商银行"));
    }

    @Test
    public void cardNumberFailingTheCheckIsRefused() {
        // The number entered here differs from the accepted one only in its last digit.
        AddBankCardActivity add = open(AddBankCardActivity.class, checked(2, seedUser("pay_pwd")));
        ((EditText) add.findViewById(R.id.et_account)).setText("6222021234567890123");
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        tap(add, R.id.btn_ensure);
        assertTrue(toasted("请填写正确卡号"));
        // The refused number must not appear in the server's account list.
        assertTrue(!call("GET", "v2/user/cash_card/all").toJSONString().contains("6222021234567890123"));
    }

    @Test
    public void wrongPayPasswordOpensNoAccountScreen() {
        // Same path as checked, but with a wrong password, so no next screen may be started.
        ValidatePayPwdActivity check = open(ValidatePayPwdActivity.class, new Intent().putExtra("type", 1));
        enter(check, "000000");
        assertTrue(toasted("支付密码错误，还可以输入2次"));
        assertNull(shadowOf(check).getNextStartedActivity());
    }
}

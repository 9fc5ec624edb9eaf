/*
 * Checks rules of StubServer's HTTP endpoints that the newer screens depend on: SMS codes before
 * passwords are set, a pay-password check code that outlives a rejected attempt, deposit-holding
 * reservations, invitation times kept as sent, and how each of two hosts encodes an unset
 * birthday. Each test starts from a reset store. Requests go through ServerTest.call and
 * ServerTest.login, and codeTo reads the SMS code straight out of the send reply, so the tests
 * never need a phone.
 */
package server;

import static org.junit.Assert.assertEquals;
import static server.ServerTest.call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The rules the newer screens' jobs rest on: codes checked before passwords are set, the older host's own coding. */
public class NewScreensServerTest {

    /**
     * Reset before each test so that a phone registered here (13900000006, 13900000007) is new
     * every time.
     */
    @Before
    public void freshStore() {
        StubServer.reset();
    }

    /**
     * The code comes back in the reply's data.sms_code, sent with from "lgn".
     */
    private static String codeTo(String phone) throws IOException {
        return call("POST", "v2/sms_code/send", null, "phone", phone, "from", "lgn").getJSONObject("data").getString("sms_code");
    }

    @Test
    public void firstLoginPasswordNeedsTheSmsCode() throws IOException {
        // Registers the new phone with lgn_reg and a first code, keeping the returned api_key; the
        // password step below then asks for a code of its own.
        String key = call("POST", "v2/auth/lgn_reg", null, "phone", "13900000007", "code", codeTo("13900000007")).getJSONObject("data").getString("api_key");
        String code = codeTo("13900000007");
        // The wrong code always differs from the real one: if the real code is "000000", "111111"
        // is sent, otherwise "000000". The server must answer 400, then accept the real code,
        // after which the new password signs in with code 0.
        assertEquals(400, call("POST", "v2/user/lgn_pwd/set", key, "phone", "13900000007", "code", "000000".equals(code) ? "111111" : "000000", "lgn_pwd", "abcd1234").getIntValue("code"));
        assertEquals(0, call("POST", "v2/user/lgn_pwd/set", key, "phone", "13900000007", "code", code, "lgn_pwd", "abcd1234").getIntValue("code"));
        assertEquals(0, call("POST", "v2/auth/lgn", null, "phone", "13900000007", "lgn_pwd", "abcd1234").getIntValue("code"));
    }

    @Test
    public void payPasswordResetKeepsTheCheckCodeForABadNewPassword() throws IOException {
        String key = ServerTest.login();
        // Exchanges an SMS code for a check_code, which the reset calls below use in place of the
        // SMS code.
        String check = call("POST", "v2/sms_code/check", null, "phone", "13800000001", "code", codeTo("13800000001")).getJSONObject("data").getString("check_code");
        // "12ab" is refused with 400, yet the same check code then sets "112233" with code 0, so a
        // refused password does not use up the check code.
        assertEquals(400, call("POST", "v2/user/pay_pwd/reset", key, "check_code", check, "pay_pwd", "12ab").getIntValue("code"));
        assertEquals(0, call("POST", "v2/user/pay_pwd/reset", key, "check_code", check, "pay_pwd", "112233").getIntValue("code"));
    }

    @Test
    public void aShopWithADepositLeavesTheReservationWaitingForIt() throws IOException {
        String key = ServerTest.login();
        // Shop 6 is expected to ask for a 50.0 deposit (set_res_amount) before any reservation is
        // made.
        assertEquals(50.0, call("POST", "v2/trade/reserve/check", key, "shop_id", "6").getJSONObject("data").getJSONObject("shop").getDoubleValue("set_res_amount"), 0.001);
        // Tomorrow's date keeps the requested time in the future whenever the test runs.
        String day = java.time.LocalDate.now().plusDays(1).toString();
        JSONObject order = call("POST", "v2/trade/reserve/self", key, "shop_id", "6", "res_num", "2", "res_time", day + " 19:00", "res_time_ext", "-2").getJSONObject("data");
        // With a deposit due, the order comes back with trade_status 6, carrying the shop's 50.0
        // as res_amount and res_timetxt built from res_time plus the suffix for res_time_ext -2.
        assertEquals(6, order.getIntValue("trade_status"));
        assertEquals(50.0, order.getDoubleValue("res_amount"), 0.001);
        assertEquals(day + " 19:00之后", order.getString("res_timetxt"));
    }

    @Test
    public void invitationKeepsItsTimeAsSent() throws IOException {
        String key = ServerTest.login();
        // Only the later style read is checked; this call's own reply is ignored.
        call("POST", "v3/invitation/edit", key, "trade_id", "1", "name", "张三", "remark", "", "invite_time", "2027-02-05 18:00", "invite_time_ext", "-1");
        assertEquals("2027-02-05 18:00之前", call("GET", "v3/invitation/style?trade_id=1", key).getJSONObject("data").getString("invite_time"));
    }

    @Test
    public void aNewUsersBirthdayIsUnsetInEachHostsCoding() throws IOException {
        String key = call("POST", "v2/auth/lgn_reg", null, "phone", "13900000006", "code", codeTo("13900000006")).getJSONObject("data").getString("api_key");
        // On the app's host an unset birthday reads "0000-00-00".
        assertEquals("0000-00-00", call("GET", "v2/user/profile/all", key).getJSONObject("data").getString("birthday"));
        // The same key sent to the other host, built by hand because call always uses the app's
        // host, must get an empty string for the same field.
        Request older = new Request.Builder().url("http://api.service.example/v2/user/profile/all").header("X-API-KEY", key).build();
        try (Response response = new OkHttpClient().newCall(older).execute()) {
            assertEquals("", JSON.parseObject(response.body().string()).getJSONObject("data").getString("birthday"));
        }
    }
}

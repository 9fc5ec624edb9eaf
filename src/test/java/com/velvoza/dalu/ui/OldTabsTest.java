/*
 * Robolectric tests that open the older app's tab screens (shops, reservations, categories, mine),
 * its login and its city choice against the stub server. Each test starts as a returning user in
 * 上海 with city id 2. Each builds an activity and waits with settle while the HTTP callbacks
 * arrive, then checks the texts shown, a colour, the next started screen or the saved preferences.
 * Tests that need a signed-in user call login before opening their screen. After each test the
 * requests still running are finished, so no callback lands in the next test.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class OldTabsTest {

    /**
     * Preferences returned by shanghaiUser; the asserts read the stored user and the chosen city
     * back from them.
     */
    private SharePreferenceUtil sp;

    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // Every test begins in city 2; choosingACityStoresIt then replaces that choice with city
        // 3.
        sp = shanghaiUser();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string
     * (contentEquals, not contains), or null if none does; unlike texts, it does not check that
     * the view is shown.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Enters a fixed phone number and the given password, taps the login button and waits 1.5 s of
     * real time so the server's reply is handled before the screen is returned for checks.
     */
    static Activity login(String password) throws InterruptedException {
        Activity login = Robolectric.buildActivity(MLogin_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle(1500);
        return login;
    }

    /** A tall screen, so the list lays out its rows below the category header. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void shopTabListsTheChosenCitysShops() throws Exception {
        Activity shops = Robolectric.buildActivity(MBusinessTab_Activity6.class).setup().get();
        settle(3000);
        String shown = texts(shops.getWindow().getDecorView());
        assertTrue(shown, shown.contains("徐家汇火锅城"));
        // 蜀香火锅 exists on the server but is not expected here, so the list is checked for holding
        // only the chosen city's shops.
        assertFalse(shown, shown.contains("蜀香火锅"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void shopTabEndsItsCategoryGridWithTheAllCell() throws Exception {
        Activity shops = Robolectric.buildActivity(MBusinessTab_Activity6.class).setup().get();
        settle(3000);
        GridView grid = (GridView) shops.findViewById(R.id.gv_category01);
        ListAdapter cells = grid.getAdapter();
        // getView with a null convertView builds the last cell fresh from the adapter, so the
        // check does not depend on the grid having laid that cell out.
        assertNotNull(withText(cells.getView(cells.getCount() - 1, null, grid), "全部"));
    }

    @Test
    public void loginWithTheStoredPasswordKeepsTheUser() throws Exception {
        Activity login = login("12345678");
        // A good password finishes the login screen and leaves the server's nickname for the user
        // in the preferences.
        assertTrue(login.isFinishing());
        assertEquals("测试用户", sp.getUser(login).getNickname());
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() throws Exception {
        Activity login = login("000000");
        // A refused login keeps the screen open and stores no user.
        assertFalse(login.isFinishing());
        assertEquals(null, sp.getUser(login));
    }

    @Test
    public void reservationTabShowsTheLoggedInUsersReservations() throws Exception {
        login("12345678");
        Activity tab = Robolectric.buildActivity(MYuDingTab_Activity.class).setup().get();
        settle(2500);
        String shown = texts(tab.getWindow().getDecorView());
        assertTrue(shown, shown.contains("蜀香火锅"));
    }

    @Test
    public void reservationTabHeadsItsRecordsAndLinksToTheBookingList() throws Exception {
        login("12345678");
        Activity tab = Robolectric.buildActivity(MYuDingTab_Activity.class).setup().get();
        settle(2500);
        // All shown texts serve as the failure message, so a missing header shows what the tab did
        // display.
        assertTrue(texts(tab.getWindow().getDecorView()), tab.findViewById(R.id.tv_statusstyle).isShown());
        assertEquals("预订记录", ((TextView) tab.findViewById(R.id.tv_statusstyle)).getText().toString());
        tab.findViewById(R.id.tv_more).performClick();
        assertEquals(MYuDingList_Activity.class.getName(), OldAccountScreensTest.started(tab));
    }

    @Test
    public void anAcceptedBookingLightsAllThreeStepsInTheTabAndTheList() throws Exception {
        login("12345678");
        // The black02 colour marks a lit step; the same colour is expected on the third step of
        // both the tab and the full list.
        int lit = RuntimeEnvironment.getApplication().getResources().getColor(R.color.black02);
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MYuDingTab_Activity.class, MYuDingList_Activity.class)) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            settle(2500);
            // The screen's simple name is the message, so a failure tells which of the two screens
            // has the wrong colour.
            assertEquals(screen.getSimpleName(), lit, ((TextView) shown.findViewById(R.id.tv_status03)).getCurrentTextColor());
        }
    }

    @Test
    public void choosingACityStoresIt() throws Exception {
        Activity choice = Robolectric.buildActivity(ChoiceCity_Activity.class).setup().get();
        settle(2000);
        View beijing = withText(choice.getWindow().getDecorView(), "北京");
        assertNotNull(texts(choice.getWindow().getDecorView()), beijing);
        beijing.performClick();
        assertEquals("北京", sp.getSearch_city());
        // Picking 北京 stores both its name and its id 3, then closes the chooser.
        assertEquals("3", sp.getSearch_cityid());
        assertTrue(choice.isFinishing());
    }

    /** A tall window: below the tab's 扫码 bar each category's picture and grid take a phone window's third. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void categoryTabListsTheServersCategories() throws Exception {
        Activity categories = Robolectric.buildActivity(MFX_Class_Activty.class).setup().get();
        settle(2000);
        String shown = texts(categories.getWindow().getDecorView());
        assertTrue(shown, shown.contains("火锅") && shown.contains("快捷酒店"));
    }

    @Test
    public void mineTabShowsTheLoggedInUser() throws Exception {
        login("12345678");
        Activity mine = Robolectric.buildActivity(My_Activity.class).setup().get();
        settle(2000);
        String shown = texts(mine.getWindow().getDecorView());
        assertTrue(shown, shown.contains("测试用户"));
    }
}

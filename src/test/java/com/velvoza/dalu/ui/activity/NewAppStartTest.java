/*
 * Drives the app's first screens and its four main tabs in Robolectric against StubServer, which
 * setUp clears before each test. Each test puts the stored state it needs (chosen city, cleared
 * first-visit flags, a signed-in user) into SPUtils, then builds the activity and clicks through
 * its views. waitFor, texts and find are static so other screen tests can import them: waitFor
 * pumps the main looper while replies arrive on other threads, texts flattens what a view tree
 * shows, and find looks up a TextView by its exact text. Only tests that need it call logIn.
 */
package com.velvoza.dalu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.GetAppVersion;
import com.velvoza.dalu.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The newer program's start path and its four tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NewAppStartTest {
    private Application app;

    @Before
    public void setUp() {
        // Each test starts from StubServer's initial data, so changes made by one test do not
        // reach the next.
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls until done is true or 100 rounds have passed. Each round advances the main looper by
     * 100 ms, so posted callbacks and timers run, and sleeps 50 ms so replies on network threads
     * can arrive. That is at most about 5 s of real time and 10 s of looper time. It returns
     * quietly when time runs out, so the assert that follows is what fails.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the text of every visible TextView under view, depth first, one per line. A layout
     * holding "A" then "B" gives "A\nB\n". Buttons and EditTexts count because they extend
     * TextView. A view that is not VISIBLE yields "" and its children are skipped, so hidden
     * panels add nothing.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. Visibility is not
     * checked. Returns null when nothing matches, which is why callers wait for a non-null result
     * before clicking.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void chooseShanghai() {
        City city = new City();
        city.setArea_id(2);
        city.setArea_name("上海");
        SPUtils.setSelectCity(app, city);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so a second call returns
     * the next one or null.
     */
    private String nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The first run must go splash, then guide, then main, and must leave IS_FIRST cleared and
     * OLD_VERSION set. A second splash in the same test then sees those values and goes straight
     * to main.
     */
    @Test
    public void guideOnFirstRunOnlyThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time is enough to run the splash screen's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), nextStarted(splash));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The enter button is clicked on the last page; the idle lets the page change settle
        // before the click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_enter).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
        assertFalse((Boolean) SPUtils.get(app, SPUtils.IS_FIRST, true));
        assertEquals(GetAppVersion.getVersion(app), SPUtils.get(app, SPUtils.OLD_VERSION, ""));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted(again));
    }

    /**
     * Backing out and destroying the splash before its delay runs must cancel the pending start.
     * After 3 s of looper time no activity has been started.
     */
    @Test
    public void splashLeftBeforeItsTwoSecondsOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted(splash.get()));
    }

    @Test
    public void homeTabShowsTheServersShops() {
        // The home feed is loaded for the chosen city, area_id 2.
        chooseShanghai();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView feed = main.findViewById(R.id.recycler_view);
        waitFor(() -> texts(feed).contains("徐家汇火锅城"));
        assertTrue(texts(feed).contains("徐家汇火锅城"));
        assertTrue(texts(feed).contains("美食"));
    }

    @Test
    public void shopTabCategoryFilterNarrowsTheList() {
        chooseShanghai();
        // FIRST_SELLER is stored as false before MainActivity is built.
        SPUtils.put(app, SPUtils.FIRST_SELLER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_seller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView shops = main.findViewById(R.id.recycler_view_seller);
        waitFor(() -> texts(shops).contains("安福路咖啡"));
        assertTrue(texts(shops).contains("安福路咖啡"));

        // The category tab of the drop menu is opened by its label. The options appear in
        // drop_menu_container once loaded.
        find(main.findViewById(R.id.drop_menu), "分类").performClick();
        final View panel = main.findViewById(R.id.drop_menu_container);
        waitFor(() -> find(panel, "火锅") != null);
        ((View) find(panel, "火锅").getParent()).performClick();
        // Waits for the shop of the other category to leave the list, so the asserts see the
        // filtered result.
        waitFor(() -> !texts(shops).contains("安福路咖啡"));
        assertTrue(texts(shops).contains("徐家汇火锅城"));
        assertFalse(texts(shops).contains("安福路咖啡"));
    }

    /** Signs the seeded user in, keeping the user and key as LoginActivity does. */
    static void logIn() throws Exception {
        // The request runs synchronously on the test thread and needs StubServer to be running.
        // The User is read from the reply's "data" object. The encoded user and its api_key are
        // stored where the screens look for them.
        Application app = RuntimeEnvironment.getApplication();
        Request login = new Request.Builder().url("http://api.app.example/v2/auth/lgn")
                .post(new FormBody.Builder().add("phone", "13800000001").add("lgn_pwd", "12345678").build()).build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            User user = JSON.parseObject(response.body().string()).getObject("data", User.class);
            SPUtils.putUser(app, AppUtil.encodeStr(user));
            SPUtils.put(app, SPUtils.API_KEY, user.getApi_key());
        }
    }

    @Test
    public void mineTabShowsTheLoggedInUsersBalance() throws Exception {
        logIn();
        SPUtils.put(app, SPUtils.FIRST_MY, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_my).performClick();
        // The balance view is checked for null first, because it may only be in the tree once the
        // tab's content exists.
        waitFor(() -> main.findViewById(R.id.tv_account_money) != null
                && ((TextView) main.findViewById(R.id.tv_account_money)).getText().toString().equals("¥268.5"));
        assertEquals("¥268.5", ((TextView) main.findViewById(R.id.tv_account_money)).getText().toString());
    }

    @Test
    public void reservationTabListsTheUsersReservations() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View panel = main.findViewById(R.id.status_layout);
        waitFor(() -> texts(panel).contains("蜀香火锅"));
        assertTrue(texts(panel).contains("2027-02-05 18:00"));
    }

    /**
     * The first MainActivity loads the feed while the server is up. With the server stopped, a
     * second MainActivity must show the no-network toast and still list the shop loaded earlier.
     */
    @Test
    public void serverDownShowsTheNetworkErrorOverTheCachedHome() throws Exception {
        chooseShanghai();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView feed = first.findViewById(R.id.recycler_view);
        waitFor(() -> texts(feed).contains("徐家汇火锅城"));
        StubServer.stop();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final RecyclerView cached = main.findViewById(R.id.recycler_view);
            waitFor(() -> "网络无连接，请检查您的网络设置".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals("网络无连接，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
            assertTrue(texts(cached).contains("徐家汇火锅城"));
        } finally {
            // Restarted in finally so the server is back up even when an assert above fails.
            StubServer.start();
        }
    }
}

package com.velvoza.dalu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.database.DatabaseUtil;
import com.velvoza.dalu.model.CacheBaseData;
import com.velvoza.dalu.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OldStartPathTest {

    @Before
    public void server() {
        StubServer.reset();
    }

    @After
    public void requestsDone() throws InterruptedException {
        finishRequests();
    }

    /** Runs the main looper, its clock moving with real time, while the HTTP callbacks posted from OkHttp's threads come in. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the requests still on their way (OkHttp names a call's thread after its URL while it runs),
     * then runs their callbacks, so that none lands in a later test.
     */
    public static void finishRequests() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (requestsRunning() && System.currentTimeMillis() < end) {
            settle(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    /** Every text shown under the view, one string. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Taps the window where the view is drawn, as a finger does: the touch goes to whatever lies there on the window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String splashGoesTo() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void welcomeShowsOnTheFirstRunOnly() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), splashGoesTo());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_start).performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainTabActivity.class.getName(), splashGoesTo());
    }

    /** A returning user in 上海 (city 2 of the server's store), with the cache row Splash_Activity makes. */
    public static SharePreferenceUtil shanghaiUser() {
        DatabaseUtil db = new DatabaseUtil(CustomApplcation.getInstance());
        if (db.queryFirstData() == null) {
            CacheBaseData row = new CacheBaseData();
            row.setId(1);
            db.Insert(row);
        }
        SharePreferenceUtil sp = CustomApplcation.getInstance().getSpUtil();
        sp.setFristComing(false);
        sp.setFristComingIndex(false);
        sp.setSearch_city("上海");
        sp.setSearch_cityid("2");
        return sp;
    }

    @Test
    public void launchInTheLocatedCityFetchesItsHomeBanner() throws Exception {
        SharePreferenceUtil sp = shanghaiUser();
        sp.setSearch_city("");
        sp.setSearch_cityid("");
        sp.setLocalCityId("2");
        assertEquals(MainTabActivity.class.getName(), splashGoesTo());
        finishRequests();
        String banner = new DatabaseUtil(CustomApplcation.getInstance()).queryFirstData().getHomebanner();
        assertTrue(banner, banner != null && banner.contains("活动7"));
    }

    /**
     * Robolectric does not start a TabActivity's child activities (LocalActivityManager), so the tab
     * host is checked for reaching MainTabActivity and the home tab is started as the host starts it.
     */
    @Test
    public void launchReachesTheHomeTabFilledFromTheServer() throws Exception {
        shanghaiUser();
        assertEquals(MainTabActivity.class.getName(), splashGoesTo());
        Activity home = Robolectric.buildActivity(MHomeTab_Activty6.class).setup().get();
        settle(3000);
        String shown = texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("徐家汇火锅城"));
    }
}

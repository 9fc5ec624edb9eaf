package com.velvoza.dalu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.ui.ChoiceCity_Activity;
import com.velvoza.dalu.ui.MHomeTab_Activty6;
import com.velvoza.dalu.ui.MainTabActivity;
import com.velvoza.dalu.ui.OldTabsTest;
import com.velvoza.dalu.ui.My_Activity;
import com.velvoza.dalu.ui.Splash_Activity;
import com.velvoza.dalu.ui.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * Both programs walked by touch from their launcher entries on a phone of 360 x 740 dp, signing in on the way:
 * on each screen reached, every control shown has a size, lies on the window (or in a list or scroll view that
 * lies on it) and takes a touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkFromStartTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    /**
     * Runs the main looper while the stand-in's answers come in, its clock moving faster than real time (unlike
     * OldStartPathTest.settle), so that timed screens such as the older start-page ad's countdown run out as they do
     * for a person who waits.
     */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(40_000_000L);
        }
    }

    private static boolean control(View view) {
        return view.hasOnClickListeners() || view instanceof CompoundButton || view instanceof EditText
                || view.getParent() instanceof AdapterView && ((AdapterView<?>) view.getParent()).getOnItemClickListener() != null;
    }

    /** The outermost list, pager or scroll view that holds the view and brings it onto the window, or null. */
    private static View scroller(View view) {
        View outermost = null;
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            View p = (View) parent;
            String name = p.getClass().getName();
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView || p instanceof ViewPager
                    || name.endsWith("RecyclerView") || name.endsWith("NestedScrollView")) outermost = p;
        }
        return outermost;
    }

    /** The view that a touch at (x, y) of view's own area goes to, as the views hand it on: the topmost that takes touches. */
    private static View touched(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    View found = touched(child, cx, cy);
                    if (found != null) return found;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean inside(View view, View outer) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) if (v == outer) return true;
        return false;
    }

    /** The middle of the part of the view that the window shows, in the window's coordinates, or null. */
    private static float[] middle(View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) return null;
        int[] window = new int[2];
        view.getRootView().getLocationOnScreen(window);
        return new float[]{shown.exactCenterX() - window[0], shown.exactCenterY() - window[1]};
    }

    /** How far the view moves up as the header above it scrolls away (the AppBarLayout beside its scrolling view). */
    private static int collapsible(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof CoordinatorLayout
                    && ((CoordinatorLayout.LayoutParams) v.getLayoutParams()).getBehavior() instanceof AppBarLayout.ScrollingViewBehavior) {
                CoordinatorLayout parent = (CoordinatorLayout) v.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) instanceof AppBarLayout) return ((AppBarLayout) parent.getChildAt(i)).getTotalScrollRange();
                }
            }
        }
        return 0;
    }

    /**
     * What is wrong with one control on its window: 0 px, off the window, or a touch at its middle going elsewhere.
     * A list's or scroll view's content is checked for touches where the walk scrolls to it and touches it.
     */
    private static String fault(View view) {
        View root = view.getRootView();
        View scroller = scroller(view);
        View area = scroller == null ? view : scroller;
        int[] areaAt = new int[2];
        area.getLocationInWindow(areaAt);
        float[] middle = middle(view);
        if (view.getWidth() == 0 || view.getHeight() == 0) return "0 px";
        int below = areaAt[1] + area.getHeight() - root.getHeight() - collapsible(area);
        if (areaAt[0] < 0 || areaAt[1] < 0 || areaAt[0] + area.getWidth() > root.getWidth() || below > 0) {
            return "off the window at " + areaAt[0] + "," + areaAt[1] + " " + area.getWidth() + "x" + area.getHeight();
        }
        return middle == null || area != view ? null : elsewhere(view, middle);
    }

    /** Where a touch at middle goes if not to the view (or a part of it, or the control that holds it), else null. */
    private static String elsewhere(View view, float[] middle) {
        View touched = touched(view.getRootView(), middle[0], middle[1]);
        return touched == null || inside(touched, view) || inside(view, touched) ? null : "touch goes to " + touched;
    }

    private static void faults(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        String fault = control(view) ? fault(view) : null;
        if (fault != null) found.add(view + ": " + fault);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) faults(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Fails unless every control the window shows is usable. */
    private static void usable(String screen, View root) {
        List<String> found = new ArrayList<>();
        faults(root, found);
        assertTrue(screen + ": " + found, found.isEmpty());
    }

    private static void usable(Activity activity) {
        usable(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /**
     * Touches the middle of the view as a finger does, once its scroll view has brought it up: the window hands the
     * touch to whatever lies there.
     */
    private static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(100);
        assertEquals(view + ": ", null, fault(view));
        float[] middle = middle(view);
        assertTrue(view + " is not on the window", middle != null);
        assertEquals(view + ": ", null, elsewhere(view, middle));
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, middle[0], middle[1], 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, middle[0], middle[1], 0));
        settle(300);
    }

    private static void touch(Activity activity, int id) {
        touch(activity.findViewById(id));
    }

    /** Touches the first-run pointers laid over the whole window until the window's middle is free of them. */
    private static void dismissGuides(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (int taps = 0; taps < 5; taps++) {
            View guide = touched(root, root.getWidth() / 2f, root.getHeight() / 2f);
            if (guide == null || guide.getWidth() < root.getWidth() || guide.getHeight() < root.getHeight() * 9 / 10) return;
            touch(guide);
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        settle(1500);
        usable(activity);
        return activity;
    }

    @Test
    public void newProgramFromItsStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(2500);
        GuideActivity guide = next(splash, GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        settle(500);
        touch(guide, R.id.btn_enter);
        Intent intent = shadowOf(guide).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        settle(1500);
        dismissGuides(main);
        touch(main, R.id.tab_main_location);
        ChangeCityActivity cities = next(main, ChangeCityActivity.class);
        NewAppStartTest.waitFor(() -> NewAppStartTest.find(cities.getWindow().getDecorView(), "上海") != null);
        touch(NewAppStartTest.find(cities.getWindow().getDecorView(), "上海"));
        NewAppStartTest.waitFor(cities::isFinishing);
        for (int tab : new int[]{R.id.rb_tab_main, R.id.rb_tab_seller, R.id.rb_tab_order, R.id.rb_tab_my}) {
            dismissGuides(main);
            touch(main, tab);
            settle(1000);
            dismissGuides(main);
            usable(main.getResources().getResourceEntryName(tab), main.getWindow().getDecorView());
        }
        touch(main, R.id.rb_tab_seller);
        touch(Screens.row(main, R.id.recycler_view_seller, "安福路咖啡"));
        next(main, ShopDetailActivity.class);
        touch(main, R.id.rb_tab_my);
        touch(main, R.id.tv_user_name);
        LoginActivity login = next(main, LoginActivity.class);
        Screens.type(login, R.id.til_login_phone, Screens.seedUser("phone"));
        Screens.type(login, R.id.til_login_pwd, Screens.seedUser("lgn_pwd"));
        touch(login, R.id.btn_login);
        NewAppStartTest.waitFor(login::isFinishing);
        controller.pause().resume();
        NewAppStartTest.waitFor(() -> Screens.shown(main).contains("¥268.5"));
        usable("rb_tab_my signed in", main.getWindow().getDecorView());
        touch(main, R.id.ll_account_money);
        next(main, UserBalanceActivity.class);
        touch(main, R.id.tv_view_all);
        next(main, OrderActivity.class);
        touch(main, R.id.tv_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        touch(settings, R.id.tv_settings_check_update);
        NewAppStartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        usable("update dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void olderProgramFromItsStart() {
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity welcome = next(splash, WelcomeActivity.class);
        ViewPager pages = welcome.findViewById(R.id.vp_welcome);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        settle(500);
        touch(welcome, R.id.btn_welcome_start);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        settle(1500);
        dismissGuides(main);
        usable(main);
        touch(main, R.id.radio_button0);
        Activity cities = next(main, ChoiceCity_Activity.class);
        NewAppStartTest.waitFor(() -> OldTabsTest.withText(cities.getWindow().getDecorView(), "上海") != null);
        touch(OldTabsTest.withText(cities.getWindow().getDecorView(), "上海"));
        // Robolectric does not start a TabActivity's children: each tab is opened as the tab host opens it
        Activity home = Robolectric.buildActivity(MHomeTab_Activty6.class).setup().get();
        settle(2500);
        usable(home);
        Activity mine = Robolectric.buildActivity(My_Activity.class).setup().get();
        settle(1500);
        usable(mine);
    }
}

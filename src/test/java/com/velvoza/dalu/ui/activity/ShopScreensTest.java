/*
 * Robolectric tests that drive the shop screens against StubServer. setUp resets the stub's data
 * and selects 上海, and a test may then edit the stub's lists in place before opening a screen. Each
 * test opens an activity through Screens.open or Robolectric with a hand-built intent, clicks
 * views it finds by id or by their text, and waits for the asynchronous answer with waitFor, row
 * or shownOnceItHas. It then asserts on the texts shown, the next started intent, toasts or what
 * the stub server returns. Three tests click while holding StubServer.store()'s monitor, so
 * several clicks are made inside one locked span; two of them go through
 * pickASupplyDuringALoadMore.
 */
package com.velvoza.dalu.ui.activity;

import static com.velvoza.dalu.ui.activity.NewAppStartTest.find;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.texts;
import static com.velvoza.dalu.ui.activity.NewAppStartTest.waitFor;
import static com.velvoza.dalu.ui.activity.Screens.call;
import static com.velvoza.dalu.ui.activity.Screens.logIn;
import static com.velvoza.dalu.ui.activity.Screens.open;
import static com.velvoza.dalu.ui.activity.Screens.row;
import static com.velvoza.dalu.ui.activity.Screens.shownOnceItHas;
import static com.velvoza.dalu.ui.activity.Screens.tap;
import static com.velvoza.dalu.ui.activity.Screens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.Supply;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The newer program's shop screens: the shop tab's drop-downs, lists, search, categories, city, detail and what it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ShopScreensTest {

    @Before
    public void setUp() {
        // Tests change StubServer's lists in place (the specials' type, a shop's menus, seven
        // added branches), so each test needs this reset first; choosing area 2, 上海, then decides
        // which city's shops the home feed and shop tab load.
        StubServer.reset();
        Screens.city(2, "上海");
    }

    private MainActivity shopTab() {
        // The flag is written before MainActivity is built, so the activity already sees it as
        // false when it starts.
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.FIRST_SELLER, false);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.rb_tab_seller);
        // row waits until the shop tab's list shows 安福路咖啡, so every caller gets a loaded first
        // page and not an empty list.
        row(main, R.id.recycler_view_seller, "安福路咖啡");
        return main;
    }

    private static String firstShop(Activity screen, int list) {
        // Child 0 is the first row laid out on screen; after a scroll that need not be the
        // adapter's first item.
        return texts(((android.view.ViewGroup) screen.findViewById(list)).getChildAt(0));
    }

    /** The shop detail of the seeded shop 1 (合肥), opened as a shop list's row opens it. */
    private ShopDetailActivity detail() {
        // The ids go in as ints here, while shopListFromACategoryShowsItsShops passes its category
        // ids as strings.
        Intent intent = new Intent().putExtra("shop_id", 1).putExtra("pcat_id", 1).putExtra("cat_id", 11).putExtra("bizarea_id", 1);
        ShopDetailActivity detail = open(ShopDetailActivity.class, intent);
        shownOnceItHas(detail, "蜀香火锅");
        return detail;
    }

    private static Intent next(Activity screen) {
        // Robolectric removes the intent it returns from its queue, so a second call gives the
        // activity started after it, or null once none is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void shopTabSortPutsTheCheapestFirst() {
        MainActivity main = shopTab();
        find(main.findViewById(R.id.drop_menu), "排序").performClick();
        ListView sorts = main.findViewById(R.id.sort_list);
        // Picks the third sort entry (position 2, id 2); the test's name gives what that entry
        // sorts by.
        sorts.performItemClick(null, 2, 2);
        // waitFor only gives the reload time to arrive; the assertion that follows repeats the
        // condition and is what fails the test.
        waitFor(() -> firstShop(main, R.id.recycler_view_seller).contains("安福路咖啡"));
        assertTrue(firstShop(main, R.id.recycler_view_seller).contains("安福路咖啡"));
    }

    @Test
    public void shopTabFilterKeepsTheShopsWithTheChosenSupply() {
        MainActivity main = shopTab();
        find(main.findViewById(R.id.drop_menu), "筛选").performClick();
        View panel = main.findViewById(R.id.drop_menu_container);
        waitFor(() -> find(panel, "包间") != null);
        ((View) find(panel, "包间").getParent()).performClick();
        // Nothing is applied until btn_ensure is clicked; only then does the list reload with the
        // picked supply.
        panel.findViewById(R.id.btn_ensure).performClick();
        View shops = main.findViewById(R.id.recycler_view_seller);
        // 安福路咖啡 vanishing marks the filtered answer as arrived, because it lacks 包间 while 徐家汇火锅城
        // has it, as the two asserts below check.
        waitFor(() -> !texts(shops).contains("安福路咖啡"));
        assertFalse(texts(shops).contains("安福路咖啡"));
        assertTrue(texts(shops).contains("徐家汇火锅城"));
    }

    @Test
    public void shopTabFilterClearedOfItsSupplyListsAllShopsAgain() throws Exception {
        MainActivity main = shopTab();
        View panel = main.findViewById(R.id.drop_menu_container);
        View shops = main.findViewById(R.id.recycler_view_seller);
        // Two passes over the same toggle: pass 0 picks 包间, so the list must lose 安福路咖啡; pass 1
        // taps it again to clear it, so the shop must come back.
        for (int i = 0; i < 2; i++) {
            find(main.findViewById(R.id.drop_menu), "筛选").performClick();
            waitFor(() -> find(panel, "包间") != null);
            ((View) find(panel, "包间").getParent()).performClick();
            panel.findViewById(R.id.btn_ensure).performClick();
            // With i = 0, filtered is true and the wait lasts until the list no longer contains
            // 安福路咖啡; with i = 1 it lasts until the shop is listed again.
            boolean filtered = i == 0;
            waitFor(() -> texts(shops).contains("安福路咖啡") != filtered);
            // The pause gives any late answer time to land before the next pass or the final
            // assertion, so a stale filtered page arriving last would still be caught.
            Thread.sleep(1000);
        }
        assertTrue(texts(shops).contains("安福路咖啡"));
    }

    /**
     * Sends one down, move and up gesture along y = 10, each event 10 ms after the last, so the
     * bar sees a single drag from x = from to x = to.
     */
    private static void drag(View bar, float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void priceThumbsPushedTogetherAtTheTopCanBeDrawnApartAgain() {
        MainActivity main = shopTab();
        find(main.findViewById(R.id.drop_menu), "筛选").performClick();
        Screens.idle();
        com.velvoza.dalu.view.RangeSeekBar bar = main.findViewById(R.id.rangeBar);
        // The first drag runs from x 0 to the bar's full width, pushing the thumbs together at the
        // top of the range; the second starts at 90% of the width and ends at half of it, for
        // example from 270 to 150 on a bar 300 wide.
        drag(bar, 0, bar.getWidth());
        drag(bar, bar.getWidth() * 0.9f, bar.getWidth() / 2f);
        // Index 0 is the lower end of the range; once it is below MAX, a thumb has left the top.
        assertTrue(bar.getCurrentRange()[0] < com.velvoza.dalu.view.RangeSeekBar.MAX);
    }

    @Test
    public void shopTabHotAreasAsAWholeKeepTheirShops() {
        MainActivity main = shopTab();
        find(main.findViewById(R.id.drop_menu), "附近").performClick();
        View panel = main.findViewById(R.id.drop_menu_container);
        waitFor(() -> find(panel, "热门商圈") != null);
        View hot = find(panel, "热门商圈");
        while (hot.findViewById(R.id.gridView) == null) hot = (View) hot.getParent();
        ((android.view.ViewGroup) hot.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.tag).performClick();
        View shops = main.findViewById(R.id.recycler_view_seller);
        waitFor(() -> !texts(shops).contains("安福路咖啡"));
        assertFalse(texts(shops).contains("安福路咖啡"));
        assertTrue(texts(shops).contains("徐家汇火锅城"));
    }

    @Test
    public void shopListFromACategoryShowsItsShops() {
        Intent intent = new Intent().putExtra("cat_id", "11").putExtra("pcat_id", "1").putExtra("cat_name", "火锅");
        ShopListActivity list = open(ShopListActivity.class, intent);
        // shownOnceItHas returns the screen's text once 徐家汇火锅城 appears, and category 11 must leave
        // 安福路咖啡 out of it.
        assertFalse(shownOnceItHas(list, "徐家汇火锅城").contains("安福路咖啡"));
    }

    /** A closed shop list's adapter takes no more star events, so it no longer holds the screen. */
    @Test
    public void closedShopListLeavesTheStarEvents() {
        // setup() runs the activity through create, start and resume, so the adapter exists and
        // has had every chance to register before teardown.
        org.robolectric.android.controller.ActivityController<ShopListActivity> list = org.robolectric.Robolectric.buildActivity(ShopListActivity.class, new Intent()).setup();
        Object adapter = ((android.support.v7.widget.RecyclerView) list.get().findViewById(R.id.recycler_view)).getAdapter();
        // Runs the full teardown that a closed screen goes through, so the adapter's unregistering
        // on destroy can be checked.
        list.pause().stop().destroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(adapter));
    }

    @Test
    public void shopListFromASearchShowsTheMatchingShops() {
        ShopListActivity list = open(ShopListActivity.class, new Intent().putExtra("q", "咖啡").putExtra("is_search", 1));
        assertFalse(shownOnceItHas(list, "安福路咖啡").contains("徐家汇火锅城"));
    }

    /** A pushed link reaches JsToJumpUtil with the application's context, as the push click handler passes it. */
    @Test
    public void pushedShopListLinkOpensTheShopList() {
        // The start is made from the application context, so Robolectric records it on the
        // application's shadow, not on an activity's, and it is read from there.
        JsToJumpUtil.JsTo("app://host/shop_list?cat_id=11&cat_name=火锅", RuntimeEnvironment.getApplication(), "", true);
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        // The category id arrives as the string "11", taken from the link's query.
        assertEquals("11", list.getStringExtra("cat_id"));
    }

    @Test
    public void searchOffersHotWordsAndSuggestionsAndKeepsItsHistory() {
        SearchActivity search = open(SearchActivity.class);
        shownOnceItHas(search, "西餐");
        SearchView box = search.findViewById(R.id.searchView);
        // submit = false only fills the box, which should bring up the suggestion row for 火锅
        // without leaving the screen.
        box.setQuery("火锅", false);
        row(search, R.id.recycler_view, "火锅");
        // submit = true runs the search, which starts the shop list and records 火锅 in the history.
        box.setQuery("火锅", true);
        // peek leaves the intent queued, so next(search) below can still take it.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent list = next(search);
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("火锅", list.getStringExtra("q"));
        View history = search.findViewById(R.id.lv_history);
        assertTrue(texts(history).contains("火锅"));
        ((View) find(history, "火锅").getParent()).performClick();
        assertEquals("火锅", next(search).getStringExtra("q"));
    }

    @Test
    public void clearedSearchHistoryTakesItsClearLinkAlong() {
        SearchActivity search = open(SearchActivity.class);
        tap(search, R.id.tv_clear);
        // Waiting for the hot word 西餐 makes sure the screen has loaded before checking that the 清空
        // link is gone.
        assertFalse(shownOnceItHas(search, "西餐").contains("清空"));
    }

    @Test
    public void allCategoriesOpenTheShopListOfOne() {
        AllCategoriesActivity all = open(AllCategoriesActivity.class);
        shownOnceItHas(all, "咖啡厅");
        find(all.findViewById(R.id.recycler_view), "咖啡厅").performClick();
        Intent list = next(all);
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        // 咖啡厅 carries category id "22", passed as a string.
        assertEquals("22", list.getStringExtra("cat_id"));
    }

    @Test
    public void cityPickerReloadsHomeWithTheCitysShops() {
        MainActivity main = open(MainActivity.class);
        // Home first loads the 上海 shops, so their later absence shows the reload happened.
        row(main, R.id.recycler_view, "徐家汇火锅城");
        ChangeCityActivity cities = open(ChangeCityActivity.class);
        shownOnceItHas(cities, "合肥");
        ((View) find(cities.findViewById(R.id.recycler_view), "合肥").getParent()).performClick();
        // Choosing a city closes the picker and stores the city; the stored name is then read back
        // through SPUtils.
        assertTrue(cities.isFinishing());
        assertEquals("合肥", SPUtils.getSelectCity(RuntimeEnvironment.getApplication()).getArea_name());
        // Waits until the already open home feed shows 蜀香火锅, a 合肥 shop.
        row(main, R.id.recycler_view, "蜀香火锅");
        assertFalse(texts(main.findViewById(R.id.recycler_view)).contains("徐家汇火锅城"));
    }

    @Test
    public void flashSaleCountsDownItsShops() {
        // Area 1, 合肥, is chosen for this test, and its home feed has the 精选专题1 section.
        Screens.city(1, "合肥");
        MainActivity main = open(MainActivity.class);
        View sale = row(main, R.id.recycler_view, "精选专题1");
        waitFor(() -> texts(sale).contains("天"));
        // The message argument prints the section's text if the countdown never shows days.
        assertTrue(texts(sale), texts(sale).contains("天"));
    }

    @Test
    public void topicShopCardOpensTheShopInTheApp() {
        MainActivity main = open(MainActivity.class);
        View card = find(row(main, R.id.recycler_view, "精选专题3"), "徐家汇火锅城");
        while (!(card.getParent() instanceof android.support.v7.widget.RecyclerView)) card = (View) card.getParent();
        card.performClick();
        Intent shop = next(main);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The card must open shop 8 in ShopDetailActivity, not a web page.
        assertEquals(8, shop.getIntExtra("shop_id", 0));
    }

    @Test
    public void imageStripSectionScrolledIntoViewShowsItsImages() {
        // The third special is edited before home opens, so the first load already carries type
        // 12.
        StubServer.list("specials").get(2).put("type", 12);
        MainActivity main = open(MainActivity.class);
        android.support.v7.widget.RecyclerView feed = main.findViewById(R.id.recycler_view);
        row(main, R.id.recycler_view, "徐家汇火锅城");
        // The section is only bound once it is scrolled to, so it is brought into view and the
        // looper is run before reading it.
        feed.scrollToPosition(2);
        Screens.idle();
        android.view.ViewGroup images = row(main, R.id.recycler_view, "精选专题3").findViewById(R.id.recycler_view_img);
        // Two image views are laid out inside the strip.
        assertEquals(2, images.getChildCount());
    }

    @Test
    public void specialOfATypeTheHomeHasNoRowForIsLeftOut() {
        // Type 1 is used here as the type for which home has no row, so the section must be
        // skipped.
        StubServer.list("specials").get(2).put("type", 1);
        MainActivity main = open(MainActivity.class);
        row(main, R.id.recycler_view, "徐家汇火锅城");
        assertFalse(texts(main.findViewById(R.id.recycler_view)).contains("精选专题3"));
    }

    @Test
    public void starsTappedOnTwoRowsBeforeTheAnswersAreEachKept() {
        // Starring needs a logged-in user.
        logIn();
        ShopListActivity list = open(ShopListActivity.class);
        android.widget.CheckBox first = row(list, R.id.recycler_view, "徐家汇火锅城").findViewById(R.id.cb_collect);
        android.widget.CheckBox second = row(list, R.id.recycler_view, "安福路咖啡").findViewById(R.id.cb_collect);
        // Both boxes are clicked while this test holds the store's monitor, so the second tap is
        // made inside the same locked span as the first.
        synchronized (StubServer.store()) {
            first.performClick();
            second.performClick();
        }
        // The wait lasts until both boxes are enabled again; both then checked means neither
        // answer undid the other.
        waitFor(() -> first.isEnabled() && second.isEnabled());
        assertTrue(first.isEnabled() && first.isChecked() && second.isChecked());
    }

    /** Seven more shops in 上海 that offer nothing, so that its shops take two pages. */
    private static void addBranches() throws Exception {
        // The list's eleventh shop is copied as the base for each branch.
        Object shop = StubServer.list("shops").get(10);
        for (int i = 1; i <= 7; i++) {
            @SuppressWarnings("unchecked")
            java.util.Map<String, Object> branch = (java.util.Map<String, Object>) shop.getClass().getMethod("clone").invoke(shop);
            // The copies get ids 101 to 107 and names 分店1 to 分店7; their empty supply_ids means
            // none of them survives the 包间 filter.
            branch.put("shop_id", 100 + i);
            branch.put("shop_name", "分店" + i);
            branch.put("supply_ids", new ArrayList<>());
            StubServer.list("shops").add(branch);
        }
    }

    /** Scrolls shops to their end and picks 包间 in the filter panel before either answer lands; the names listed then. */
    private static String pickASupplyDuringALoadMore(Activity screen, android.support.v7.widget.RecyclerView shops) throws Exception {
        find(screen.findViewById(R.id.drop_menu), "筛选").performClick();
        View panel = screen.findViewById(R.id.drop_menu_container);
        waitFor(() -> find(panel, "包间") != null);
        synchronized (StubServer.store()) {
            // Scrolling to position 10 reaches the end of the first page and asks for the next
            // one, while 包间 is picked in the same locked span.
            shops.scrollToPosition(10);
            Screens.idle();
            ((View) find(panel, "包间").getParent()).performClick();
            panel.findViewById(R.id.btn_ensure).performClick();
            Screens.idle();
        }
        // 新天地西餐 appearing marks the filtered answer as shown.
        waitFor(() -> texts(shops).contains("新天地西餐"));
        // The pause and idle let a late next-page answer be appended before the data is read, so a
        // stray branch would show in the result.
        Thread.sleep(500);
        Screens.idle();
        // The adapter's data is read rather than the views, so shops scrolled off screen are
        // counted too, in their listed order.
        return ((com.velvoza.dalu.ui.adapter.ShopListAdapter) shops.getAdapter()).getData().stream()
                .map(com.velvoza.dalu.bean.Shop::getShop_name).collect(java.util.stream.Collectors.joining(","));
    }

    /** A filter picked while the next page is on its way lists only the filter's shops. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void filterPickedDuringALoadMoreListsOnlyItsShops() throws Exception {
        addBranches();
        ShopListActivity list = open(ShopListActivity.class);
        row(list, R.id.recycler_view, "徐家汇火锅城");
        // Exactly the two 包间 shops, in this order, may remain; any 分店 name in the string means a
        // page from before the filter was appended.
        assertEquals("徐家汇火锅城,新天地西餐", pickASupplyDuringALoadMore(list, list.findViewById(R.id.recycler_view)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shopTabFilterPickedDuringALoadMoreListsOnlyItsShops() throws Exception {
        addBranches();
        MainActivity main = shopTab();
        assertEquals("徐家汇火锅城,新天地西餐", pickASupplyDuringALoadMore(main, main.findViewById(R.id.recycler_view_seller)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shopTabLoadMoreThatFailsOffersARetry() throws Exception {
        addBranches();
        MainActivity main = shopTab();
        android.support.v7.widget.RecyclerView shops = main.findViewById(R.id.recycler_view_seller);
        // The server is stopped before the scroll, so the request for the next page fails.
        StubServer.stop();
        shops.scrollToPosition(10);
        waitFor(() -> texts(shops).contains("加载失败，点击重试"));
        // It is restarted before the assertion, so tests run later still find it running even when
        // this assertion fails.
        StubServer.start();
        assertTrue(texts(shops), texts(shops).contains("加载失败，点击重试"));
    }

    @Test
    public void shopDetailShowsTheShopAndStarsAndUnstarsIt() {
        logIn();
        Intent intent = new Intent().putExtra("shop_id", 2).putExtra("pcat_id", 1).putExtra("cat_id", 12).putExtra("bizarea_id", 1);
        ShopDetailActivity detail = open(ShopDetailActivity.class, intent);
        // The detail must show the shop's name and its ¥60 price.
        assertTrue(shownOnceItHas(detail, "老成都川菜馆").contains("¥60"));
        // The collect item toggles: the first click stars the shop, and the second, below, unstars
        // it.
        shadowOf(detail).clickMenuItem(R.id.collect);
        assertTrue(toasted("收藏成功"));
        // The star is checked on the server by fetching page 1 of the user's starred shops, not
        // just by the toast.
        assertTrue(call("GET", "v2/user/star/shops", "page", "1").toJSONString().contains("老成都川菜馆"));
        shadowOf(detail).clickMenuItem(R.id.collect);
        assertTrue(toasted("已取消收藏"));
        assertFalse(call("GET", "v2/user/star/shops", "page", "1").toJSONString().contains("老成都川菜馆"));
    }

    @Test
    public void shopDetailSharesCallsAndOpensASimilarShop() {
        logIn();
        ShopDetailActivity detail = detail();
        shadowOf(detail).clickMenuItem(R.id.share);
        Intent chooser = next(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text must hold the shop's
        // link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://api.app.example/shop/1"));
        tap(detail, R.id.ib_call);
        // The call button first asks in a dialog; only 呼叫 starts the dial intent whose data holds
        // the number.
        Screens.tapInDialog("呼叫");
        assertTrue(next(detail).getData().toString().contains("0551-60000001"));
        // A row in the similar shops list opens that shop's detail, here shop 2.
        row(detail, R.id.recycler_view_shops, "老成都川菜馆").performClick();
        Intent similar = next(detail);
        assertEquals(ShopDetailActivity.class.getName(), similar.getComponent().getClassName());
        assertEquals(2, similar.getIntExtra("shop_id", 0));
    }

    @Test
    public void menusListTheShopsDishes() {
        ShopDetailActivity detail = detail();
        tap(detail, R.id.tv_more_menu);
        // The menu screen is built from the intent the detail page started, so it gets the same
        // extras a real tap would give it.
        MenuListActivity menus = open(MenuListActivity.class, next(detail));
        String shown = shownOnceItHas(menus, "火锅招牌菜1");
        assertTrue(shown, shown.contains("火锅招牌菜4"));
    }

    @Test
    public void shopWithoutMenusOffersNoMenuLink() {
        // The menus are cleared before detail() opens the page, so its first load already has
        // none.
        StubServer.list("shops").get(0).put("menus", new ArrayList<>());
        assertFalse(Screens.shown(detail()).contains("菜单"));
    }

    @Test
    public void privilegesListTheShopsPrivileges() {
        ShopPrivilegesActivity privileges = open(ShopPrivilegesActivity.class, new Intent().putExtra("shop_id", 1));
        String shown = shownOnceItHas(privileges, "会员折扣");
        assertTrue(shown, shown.contains("免费订座"));
    }

    @Test
    public void suppliesListTheShopsSupplies() {
        // The supplies come from the stub server's own answer for shop 1 and are parsed into
        // Supply beans, the form the screen takes as its extra.
        ArrayList<Supply> supplies = new ArrayList<>(JSON.parseArray(call("GET", "v2/shop/attr_info", "shop_id", "1")
                .getJSONObject("data").getJSONObject("shop").getString("supplies"), Supply.class));
        ShopSuppliesActivity screen = open(ShopSuppliesActivity.class, new Intent().putExtra("supplies", supplies));
        String shown = shownOnceItHas(screen, "停车位");
        assertTrue(shown, shown.contains("无烟区"));
    }

    @Test
    public void reviewsListTheShopsReviewsWithTheirLabels() {
        ShopDetailActivity detail = detail();
        tap(detail, R.id.tv_more);
        CommentListActivity reviews = open(CommentListActivity.class, next(detail));
        String shown = shownOnceItHas(reviews, "味道很好，服务周到。");
        assertTrue(shown, shown.contains("环境不错，价格合理。") && shown.contains("味道好"));
    }

    @Test
    public void reviewIsReportedWithAReason() {
        logIn();
        ReportCommentActivity report = open(ReportCommentActivity.class, new Intent().putExtra("rate_id", "12"));
        View tags = report.findViewById(R.id.tagLayout);
        ((View) ((android.view.ViewGroup) tags).getChildAt(0)).performClick();
        tap(report, R.id.btn_report);
        assertTrue(toasted("举报成功"));
        assertTrue(report.isFinishing());
    }

    @Test
    public void reportWithoutAReasonIsRefused() {
        logIn();
        ReportCommentActivity report = open(ReportCommentActivity.class, new Intent().putExtra("rate_id", "12"));
        // The button is pressed without a tag chosen, so the screen refuses with a toast.
        tap(report, R.id.btn_report);
        assertTrue(toasted("请选择举报类型"));
    }

    @Test
    public void imagesAreViewedPageByPage() {
        ArrayList<String> images = new ArrayList<>();
        images.add("http://api.app.example/img/photo1-1.png");
        images.add("http://api.app.example/img/photo1-2.png");
        // Position 1 opens the second of the two images, so the counter reads 2/2; paging back to
        // item 0 must show 1/2.
        Intent intent = new Intent().putExtra("title", "大图预览").putExtra("position", 1).putStringArrayListExtra("images", images);
        ViewAllImageActivity viewer = open(ViewAllImageActivity.class, intent);
        assertTrue(Screens.shown(viewer).contains("2/2"));
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(0);
        Screens.idle();
        assertTrue(Screens.shown(viewer).contains("1/2"));
    }

    @Test
    public void routeGoesToTheInstalledMapApp() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing the package under that name makes the route open in that map app, checked by
        // its androidamap scheme and by the dname parameter carrying the shop's name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        ShopMapActivity map = open(ShopMapActivity.class, new Intent().putExtra("latitude", 31.19).putExtra("longitude", 121.43)
                .putExtra("shop_name", "徐家汇火锅城"));
        tap(map, R.id.tv_other);
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("androidamap", route.getData().getScheme());
        assertEquals("徐家汇火锅城", route.getData().getQueryParameter("dname"));
    }

    @Test
    public void failedImageDownloadLetsGoOfTheScreen() {
        ArrayList<String> images = new ArrayList<>();
        images.add("http://api.app.example/img/photo1-1.png");
        ViewAllImageActivity viewer = open(ViewAllImageActivity.class, new Intent().putStringArrayListExtra("images", images));
        // The server is stopped so the download fails, and the finally block restarts it even if
        // the wait or the assertion throws.
        StubServer.stop();
        try {
            tap(viewer, R.id.iv_download);
            // The latest dialog, opened by the tap, must be closed once the download has failed.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.start();
        }
    }
}

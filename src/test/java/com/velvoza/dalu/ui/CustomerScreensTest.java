package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static com.velvoza.dalu.ui.OldTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.model.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The older generation's customer screens (我的客户): MMyCustormerList, which nothing in the program starts,
 * and the screens it opens (add menu, MAdd_Custormer, search, detail, edit with the tag screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CustomerScreensTest {

    @After
    public void requestsDone() throws InterruptedException {
        // This runs after every test, so requests a test left open are waited for before the next
        // setUp resets the server.
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() throws Exception {
        // The server is reset first, so the user and the login below are set up against a fresh
        // server.
        StubServer.reset();
        shanghaiUser();
        OldTabsTest.login("12345678");
    }

    /** The screen that the activity started last, built with the intent it was started with. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The class check makes the test fail with a clear message when a different screen was
        // started; if nothing was started, the intent is null and this line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The list row showing the text (the row, not the text, takes the click). */
    private static View row(View list, String text) {
        // From the view holding the text, the loop climbs parents until it reaches the direct
        // child of the ListView. The text must sit inside a ListView, or the climb ends in an
        // exception at the top of the tree.
        View view = withText(list, text);
        while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
        return view;
    }

    /** Saves the editor, which closes, and gives what the detail it returns to shows. */
    private static String savedBackOn(Activity edit, ActivityController<? extends Activity> detail) throws InterruptedException {
        // A successful save is shown by the editor finishing. The detail controller is then paused
        // and resumed so it redraws from the saved data before its texts are collected.
        edit.findViewById(R.id.header_right_btn).performClick();
        settle(1500);
        assertTrue(edit.isFinishing());

        detail.pause().resume();
        settle(1500);
        return texts(detail.get().getWindow().getDecorView());
    }

    @Test
    public void customerListIsGroupedByLetterAndTheIndexJumpsToALetter() throws Exception {
        Activity list = Robolectric.buildActivity(MMyCustormerList.class).setup().get();
        settle(2000);
        String shown = texts(list.getWindow().getDecorView());
        // (?s) lets .* cross line breaks. The pattern requires the section letters in the order A,
        // L, W, Z, with each letter line directly followed by the lines of that section's first
        // customer, for example A, then 安娜, then 上海商贸.
        assertTrue(shown, shown.matches("(?s).*A\n安娜\n上海商贸.*L\n李四.*W\n王五.*Z\n张三\n大鹿科技\n老客户\n大客户.*"));

        View index = list.findViewById(R.id.MyCustomerListView12);
        // The index is split into 27 equal bands, "#" first and then A to Z, so W is band 23
        // counting from zero. Adding 0.5 aims at the band's middle: on a 2700 px index, y = 2700 ×
        // 23.5 / 27 = 2350.
        float y = index.getHeight() * (23 + 0.5f) / 27; // "#", then A..Z: "W" is the 24th letter
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at x = 5, so the selection must already change on the first
        // touch.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // With one row per customer, 安娜 and 李四 take positions 0 and 1, so W's first customer 王五 is
        // at 2.
        assertEquals(2, ((ListView) list.findViewById(R.id.list_view)).getSelectedItemPosition());
    }

    @Test
    public void aCustomerAddedFromTheMenuIsListedAndEditedFromItsDetail() throws Exception {
        ActivityController<MMyCustormerList> controller = Robolectric.buildActivity(MMyCustormerList.class).setup();
        MMyCustormerList list = controller.get();
        settle(1500);
        // The add menu opens as a popup window, so the button is looked up in the latest popup's
        // content view rather than in the activity.
        list.findViewById(R.id.btn_search_status1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_011).performClick();
        Activity add = next(list, MAdd_Custormer.class).get();
        ((EditText) add.findViewById(R.id.et_add_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.et_add_phone)).setText("13900000009");
        add.findViewById(R.id.header_right_btn).performClick();
        settle(1500);
        // The add screen finishing is what shows the new customer was accepted.
        assertTrue(add.isFinishing());

        // The list is paused and resumed so it shows the customer just added before its row is
        // searched for.
        controller.pause().resume();
        settle(1500);
        row(list.findViewById(R.id.list_view), "赵六").performClick();
        // The controller is kept so savedBackOn can resume this same detail after the edit.
        ActivityController<MCustormer_Detail_Activity> detailController = next(list, MCustormer_Detail_Activity.class);
        Activity detail = detailController.get();
        settle(1500);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("13900000009"));

        detail.findViewById(R.id.header_right_btn).performClick();
        Activity edit = next(detail, MCustormer_Edit_Activity.class).get();
        ((EditText) edit.findViewById(R.id.et_edit_danwei)).setText("赵氏酒楼");
        edit.findViewById(R.id.txt_add_phone).performClick();
        ((EditText) edit.findViewById(R.id.et_edit_phone02)).setText("02100000009");
        edit.findViewById(R.id.txt_edit_tags).performClick();
        Activity tags = next(edit, CustomerTag_Activity.class).get();
        settle(1500);
        withText(tags.findViewById(R.id.tagview5), "大客户").performClick();
        tags.findViewById(R.id.header_right_btn).performClick();
        // Robolectric does not pass the tag screen's result back to the editor, so it is delivered
        // here with the intent the editor started it with, the result code 800 and the tag
        // screen's result intent.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 800, shadowOf(tags).getResultIntent());
        String shown = savedBackOn(edit, detailController);
        assertTrue(shown, shown.contains("赵氏酒楼") && shown.contains("大客户") && shown.contains("02100000009"));
    }

    /** A number taken off a customer in the editor is gone from the detail it returns to. */
    @Test
    public void aNumberRemovedInTheEditorLeavesTheDetail() throws Exception {
        Activity search = Robolectric.buildActivity(MCustomer_Search_Activity.class).setup().get();
        settle(1500);
        ((EditText) search.findViewById(R.id.et_search)).setText("大鹿");
        // After the query is set, tv_cancle is the control clicked to run the search here.
        search.findViewById(R.id.tv_cancle).performClick();
        settle(1500);
        row(search.findViewById(R.id.mine_list), "张三").performClick();
        ActivityController<MCustormer_Detail_Activity> detailController = next(search, MCustormer_Detail_Activity.class);
        Activity detail = detailController.get();
        settle(1500);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("13900000002"));

        detail.findViewById(R.id.header_right_btn).performClick();
        Activity edit = next(detail, MCustormer_Edit_Activity.class).get();
        ((EditText) edit.findViewById(R.id.et_edit_phone02)).setText("");
        String shown = savedBackOn(edit, detailController);
        assertTrue(shown, shown.contains("13900000001") && !shown.contains("13900000002"));
    }

    @Test
    public void searchFiltersTheCustomersByCompanyAndOpensTheDetail() throws Exception {
        Activity list = Robolectric.buildActivity(MMyCustormerList.class).setup().get();
        settle(1500);
        list.findViewById(R.id.et_searchs).performClick();
        Activity search = next(list, MCustomer_Search_Activity.class).get();
        settle(1500);
        ((EditText) search.findViewById(R.id.et_search)).setText("上海");
        search.findViewById(R.id.tv_cancle).performClick();
        settle(1000);
        String shown = texts(search.findViewById(R.id.mine_list));
        assertTrue(shown, shown.contains("安娜"));
        assertFalse(shown, shown.contains("张三"));

        row(search.findViewById(R.id.mine_list), "安娜").performClick();
        Activity detail = next(search, MCustormer_Detail_Activity.class).get();
        settle(1500);
        String detailShown = texts(detail.getWindow().getDecorView());
        assertTrue(detailShown, detailShown.contains("13900000004"));
    }

    @Test
    public void aCustomerPickedByALongPressIsDeleted() throws Exception {
        Activity list = Robolectric.buildActivity(MMyCustormerList.class).setup().get();
        settle(1500);
        // The long press picks the row and radio_button00 acts on the picked customer. The list is
        // then built a second time so the removal must come from the server, not only from the
        // first list's adapter.
        row(list.findViewById(R.id.list_view), "李四").performLongClick();
        list.findViewById(R.id.radio_button00).performClick();
        settle(1500);
        assertFalse(texts(list.findViewById(R.id.list_view)).contains("李四"));
        Activity again = Robolectric.buildActivity(MMyCustormerList.class).setup().get();
        settle(1500);
        String shown = texts(again.findViewById(R.id.list_view));
        assertTrue(shown, shown.contains("张三") && !shown.contains("李四"));
    }

    @Test
    public void aCustomerWithoutANameIsNotAdded() throws Exception {
        // The name is empty while a phone number is given, so only the missing name can stop the
        // save.
        Intent intent = new Intent().putExtra("cus_name", "").putExtra("cus_phone", "13900000009");
        Activity add = Robolectric.buildActivity(MAdd_Custormer.class, intent).setup().get();
        add.findViewById(R.id.header_right_btn).performClick();
        settle(1500);
        // A screen that is still open means the customer was not saved.
        assertFalse(add.isFinishing());
        Activity list = Robolectric.buildActivity(MMyCustormerList.class).setup().get();
        settle(1500);
        // Four is the seeded customers 安娜, 李四, 王五 and 张三, so no fifth row was added.
        assertEquals(4, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void theDetailOfACustomerNotTheUsersCloses() throws Exception {
        Customer other = new Customer();
        // uf_id 99 belongs to no customer of the logged-in user, and the detail screen is expected
        // to close on its own after loading.
        other.setUf_id(99);
        Intent intent = new Intent().putExtra("ufInfo", other);
        Activity detail = Robolectric.buildActivity(MCustormer_Detail_Activity.class, intent).setup().get();
        settle(1500);
        assertTrue(detail.isFinishing());
    }
}

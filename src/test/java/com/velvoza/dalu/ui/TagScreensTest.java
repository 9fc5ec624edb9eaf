/*
 * Robolectric tests of the person and customer tag screens against StubServer. The chosen tags
 * live in each activity's static tempTag list, which the tests read directly; because the lists
 * are static, setUp empties both so tags from one test do not carry into the next.
 */
package com.velvoza.dalu.ui;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.shanghaiUser;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static com.velvoza.dalu.ui.OldTabsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagScreensTest {

    @After
    public void requestsDone() throws InterruptedException {
        OldStartPathTest.finishRequests();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        shanghaiUser();
        PersonTag_Activity.tempTag.clear();
        CustomerTag_Activity.tempTag.clear();
    }

    /**
     * The same text ending in a space is typed twice with a wait after each; the list must hold
     * exactly one tag, so a repeat is not added again. Tapping the chosen tag removes it, and
     * tag_view is hidden once nothing is left.
     */
    @Test
    public void typedPersonTagIsPostedOnceAndClickedAway() throws Exception {
        Activity tags = Robolectric.buildActivity(PersonTag_Activity.class).setup().get();
        EditText input = tags.findViewById(R.id.et_tag_content);
        input.setText("吃货 ");
        settle(1000);
        input.setText("吃货 ");
        settle(1000);
        View chosen = tags.findViewById(R.id.tag_view);
        assertEquals(1, PersonTag_Activity.tempTag.size());
        assertTrue(texts(chosen).contains("吃货"));

        withText(chosen, "吃货").performClick();
        assertTrue(PersonTag_Activity.tempTag.isEmpty());
        assertEquals(View.GONE, chosen.getVisibility());
    }

    /**
     * The cloud in tagview5 is filled from the server; tapping a tag there must put it first in
     * tempTag and show it in tag_view6.
     */
    @Test
    public void customerTagCloudShowsTheServersTagsToPick() throws Exception {
        Activity tags = Robolectric.buildActivity(CustomerTag_Activity.class).setup().get();
        settle(1500);
        View cloud = tags.findViewById(R.id.tagview5);
        assertTrue(texts(cloud), texts(cloud).contains("大客户"));

        withText(cloud, "大客户").performClick();
        assertEquals("大客户", CustomerTag_Activity.tempTag.get(0).getTitle());
        assertTrue(texts(tags.findViewById(R.id.tag_view6)).contains("大客户"));
    }
}

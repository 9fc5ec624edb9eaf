package com.velvoza.dalu.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.ui.activity.SplashActivity;
import com.velvoza.dalu.utils.GetAppVersion;
import com.velvoza.dalu.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command of the newer program (README): the stand-in server up, the launcher entry
 * ui.activity.SplashActivity launched for a returning user who chose 上海, walked past the splash to
 * MainActivity; prints what the home tab shows and saves it as target/newgen-home.png.
 * Not a test (its name keeps it out of the test run): run it with -Dtest=NewProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class NewProgramStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // IS_FIRST and FIRST_MAIN are both set to false, and OLD_VERSION holds the version the app
        // reports now, so the stored and running versions match.
        SPUtils.put(app, SPUtils.IS_FIRST, false);
        SPUtils.put(app, SPUtils.OLD_VERSION, GetAppVersion.getVersion(app));
        SPUtils.put(app, SPUtils.FIRST_MAIN, false);
        City city = new City();
        city.setArea_id(2);
        city.setArea_name("上海");
        SPUtils.setSelectCity(app, city);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This advances the looper clock by three seconds, so anything the splash posted with a
        // delay of up to that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // If the splash started nothing within those three seconds, next is null and the next line
        // fails with a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash -> " + next.getComponent().getShortClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // The loop runs at most 100 rounds. Each round moves the looper clock 100 ms and sleeps 50
        // ms of real time so other threads can deliver. It stops once the feed has an adapter with
        // at least one item, so it waits at most about 5 s.
        for (int i = 0; i < 100 && (feed.getAdapter() == null || feed.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // A further fixed 60 rounds (6 s on the looper clock, about 3 s real) let work queued
        // after the feed filled run, whether or not the loop above ran out.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View root = main.getWindow().getDecorView();
        System.out.println("MainActivity, home tab:");
        System.out.print(texts(root));
        // setup() has laid out the decor view, so its size is the window's size; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File png = new File("target/newgen-home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }

    /**
     * The tree is walked depth first, giving one indented, trimmed line per non-empty TextView. A
     * view that is not VISIBLE hides its whole subtree. Text made only of spaces passes the length
     * check and gives a blank indented line.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText().toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}

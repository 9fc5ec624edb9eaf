package com.velvoza.dalu.start;

import static com.velvoza.dalu.ui.OldStartPathTest.settle;
import static com.velvoza.dalu.ui.OldStartPathTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velvoza.dalu.R;
import com.velvoza.dalu.StubServer;
import com.velvoza.dalu.ui.MHomeTab_Activty6;
import com.velvoza.dalu.ui.OldTabsTest;
import com.velvoza.dalu.ui.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command of the older program (named so that the plain test run leaves it out; run it
 * by name with -Dtest):
 * the stand-in server up, the launcher entry ui.Splash_Activity launched on a first run and walked on as a
 * user would (welcome pages, the tab host, the city picker the tabs ask for), started again (the splash
 * fetches the chosen city's data, then the tab host), and what the home tab shows printed and drawn to target/old-home.png. Robolectric does not start a TabActivity's children,
 * so the home tab is started as the tab host starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class OldProgramStart {

    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("-> " + intent.getComponent().getShortClassName());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void png(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Activity welcome = next(splash);
        welcome.findViewById(R.id.btn_welcome_start).performClick();
        Activity main = next(welcome);
        settle(1000);
        System.out.println("== MainTabActivity\n" + texts(main.getWindow().getDecorView()));
        // no city is known on a first run: the home tab asks for one as MainTabActivity does
        main.findViewById(R.id.radio_button0).performClick();
        Activity choice = next(main);
        settle(2000);
        OldTabsTest.withText(choice.getWindow().getDecorView(), "上海").performClick();
        // the next start: the splash fetches the chosen city's data into the cache and goes to the tab host
        splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        next(splash);
        Activity home = Robolectric.buildActivity(MHomeTab_Activty6.class).setup().get();
        settle(4000);
        System.out.println("== home tab (MHomeTab_Activty6)\n" + texts(home.getWindow().getDecorView()));
        png(home, "old-home.png");
    }
}

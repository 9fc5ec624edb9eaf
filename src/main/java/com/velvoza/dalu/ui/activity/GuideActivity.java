/*
 * Shows the first-run guide as three coloured text pages in a ViewPager, with the enter button
 * visible only on the last page. Entering writes IS_FIRST false and OLD_VERSION through SPUtils,
 * then opens MainActivity with a slide animation and finishes. BaseActivity binds views after
 * OnLayoutInit and calls initViews before initListeners, so vpGuide and btnEnter are bound before
 * either method uses them.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.utils.GetAppVersion;
import com.velvoza.dalu.utils.SPUtils;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * The first-run guide: a few pages to swipe; the last one's button ends the first run (IS_FIRST
 * false, OLD_VERSION = this version, so SplashActivity skips the guide from now on) and opens the
 * main screen.
 */
public class GuideActivity extends BaseActivity {
    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.btn_enter)
    Button btnEnter;

    /**
     * PAGES and COLORS are indexed by the same position, so the two arrays must have the same
     * length.
     */
    private static final String[] PAGES = {"找好店", "订座位", "享优惠"};
    private static final int[] COLORS = {0xFFFFB74D, 0xFF4FC3F7, 0xFF81C784};

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initViews() {
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setText(PAGES[position]);
                // setTextSize(float) takes scaled pixels, so this is 32sp.
                page.setTextSize(32);
                page.setTextColor(0xFFFFFFFF);
                page.setGravity(Gravity.CENTER);
                page.setBackgroundColor(COLORS[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Hidden until onPageSelected reports the last page; that callback does not fire for the
        // first page shown.
        btnEnter.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                btnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // throttleFirst keeps only the first click in each one-second window, so a quick double
        // tap starts MainActivity once.
        RxView.clicks(btnEnter)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        enterMain();
                    }
                });
    }

    private void enterMain() {
        // Both values are written before the next screen starts. OLD_VERSION holds the running
        // version as reported by GetAppVersion.
        SPUtils.put(this, SPUtils.IS_FIRST, false);
        SPUtils.put(this, SPUtils.OLD_VERSION, GetAppVersion.getVersion(this));
        // The custom enter and exit animations are passed as options to startActivity instead of
        // overriding the transition afterwards.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        startActivity(new Intent(this, MainActivity.class), options.toBundle());
        finish();
    }
}

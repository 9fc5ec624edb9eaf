/*
 * Stacks a ViewPager and a bottom-centred row of dots in a frame and lights the dot of the current
 * page. The adapter maps each pager position to a dot index through getPositionForIndicator, so
 * dots light only after both setAdapter and setDotNum have been called. beginPlay posts a runnable
 * that advances one page every INTERVAL_MS. The runnable reposts itself while playing is set and
 * the adapter has more than one page. stopPlay and detaching remove it.
 */
package com.velvoza.dalu.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * An auto-playing banner: a ViewPager with a row of dots, the current one lit; beginPlay turns the
 * page every few seconds while the banner is on screen.
 */
public class SliderBanner extends FrameLayout {
    private static final long INTERVAL_MS = 3000;
    private final ViewPager mViewPager;
    private final LinearLayout dots;
    private BannerAdapter adapter;
    private int dotNum;
    private boolean playing;

    /**
     * next reposts itself only after advancing, so clearing playing or dropping to one page ends
     * the loop. It always asks for getCurrentItem() + 1 and never wraps back to 0 itself.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (playing && adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public SliderBanner(Context context) {
        this(context, null);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // A generated id lets the ViewPager save and restore its state, which requires an id.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Dots sit 8dp above the bottom edge.
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * Converts dp to pixels, truncating; e.g. 8dp at density 2.75 gives 22.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        mViewPager.setAdapter(adapter);
    }

    public void setDotNum(int num) {
        dotNum = num;
        // Old dots are removed first, so repeated calls replace the row rather than append to it.
        dots.removeAllViews();
        for (int i = 0; i < num; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        // Colours the new dots right away for the page already shown, without waiting for a page
        // change.
        updateDots(mViewPager.getCurrentItem());
    }

    private void updateDots(int position) {
        if (dotNum == 0 || adapter == null) {
            return;
        }
        // If current falls outside 0..childCount-1, no dot is lit.
        int current = adapter.getPositionForIndicator(position);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot gets a new oval drawable: white for the current dot and the other colour
            // for the rest.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dots.getChildAt(i).setBackground(d);
        }
    }

    public void beginPlay() {
        playing = true;
        // Removing first keeps repeated beginPlay calls from stacking several loops.
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MS);
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves the window. playing stays true, so only beginPlay
        // restarts it.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }
}

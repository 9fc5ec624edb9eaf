/*
 * A bar of equal-width tabs above a caller-given container, where setDropDownMenu builds the tabs,
 * a dimming mask and one hidden panel per popup view. A tab tap calls openMenu, which shows only
 * that tab's panel, colours that tab, shows the container and then notifies both open listeners. A
 * second tap on the same tab, a tap on the mask or a call to closeMenu hides the container again.
 * The field current holds the open tab's index, or -1 when none is open, and it decides both
 * toggling and which tab setTabText renames.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of filter tabs; a tap on a tab opens its panel over the content (in the container the caller
 * gives, under a dimmed mask), a second tap or closeMenu() closes it. setTabText names the open tab
 * by its choice.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * Both listener types have the same shape; openMenu calls this one first and OpenMenuListener2
     * second, each only if set.
     */
    public interface OpenMenuListener {
        void open();
    }

    public interface OpenMenuListener2 {
        void open();
    }

    private final LinearLayout tabBar;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> popupViews = new ArrayList<>();
    private FrameLayout container;
    private View mask;
    private AppBarLayout appBarLayout;
    /**
     * Index of the open tab; -1 means no panel is open, which is what closeMenu and setTabText
     * test.
     */
    private int current = -1;
    private OpenMenuListener openListener;
    private OpenMenuListener2 openListener2;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        // The bar is 44 dp tall, converted to pixels by the screen density; for example, 44 × 3.0
        // = 132 px.
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * getResources().getDisplayMetrics().density)));
    }

    /** Tabs named by tabTexts, each opening the popup view at its index inside container. */
    public void setDropDownMenu(String[] tabTexts, List<View> popupViews, FrameLayout container) {
        // Calling this again rebuilds everything: the list copy, the tabs and the container
        // contents are all cleared first.
        this.container = container;
        this.popupViews.clear();
        this.popupViews.addAll(popupViews);
        tabBar.removeAllViews();
        tabs.clear();
        for (int i = 0; i < tabTexts.length; i++) {
            // A final copy of i is kept because the click listener needs its own index and cannot
            // capture the loop variable.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(Color.parseColor("#222222"));
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab toggles its panel. Tapping a different tab while one is open goes
                    // straight to openMenu, which also resets the old tab's colour.
                    if (current == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // The mask is added first, so the panels added after it are drawn above it, and a tap
        // outside a panel lands on the mask.
        container.removeAllViews();
        mask = new View(getContext());
        mask.setBackgroundColor(Color.parseColor("#88000000"));
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (View popup : popupViews) {
            popup.setVisibility(GONE);
            // A clickable panel takes the taps made inside it, so they do not fall through to the
            // mask and close the menu.
            popup.setClickable(true);
            container.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Nothing shows until a tab is tapped.
        container.setVisibility(GONE);
    }

    /** As setDropDownMenu; the app bar is collapsed while a panel is open, so the panel shows in full. */
    public void setDropDownMenuWithAppbarlayout(String[] tabTexts, List<View> popupViews, FrameLayout container,
                                                AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        setDropDownMenu(tabTexts, popupViews, container);
    }

    private void openMenu(int index) {
        if (appBarLayout != null) {
            // The app bar collapses with no animation, before the panel becomes visible.
            appBarLayout.setExpanded(false, false);
        }
        // The panel's position in the list is matched to the tab index; if the list holds fewer
        // panels than tabs, a higher tab opens the mask alone.
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(Color.parseColor(i == index ? "#FF8A00" : "#222222"));
        }
        container.setVisibility(VISIBLE);
        current = index;
        // Listeners run only after the state is set, so they see current already updated.
        if (openListener != null) {
            openListener.open();
        }
        if (openListener2 != null) {
            openListener2.open();
        }
    }

    public void closeMenu() {
        // Closing with nothing open, or before setDropDownMenu, returns without touching the tabs.
        if (current < 0) {
            return;
        }
        tabs.get(current).setTextColor(Color.parseColor("#222222"));
        if (container != null) {
            container.setVisibility(GONE);
        }
        current = -1;
    }

    /** Names the open tab (or the last one opened) by the choice made in it. */
    public void setTabText(String text) {
        // closeMenu resets current to -1, so after a close this does nothing; a caller naming the
        // choice has to call it before closing.
        if (current >= 0) {
            tabs.get(current).setText(text);
        }
    }

    public void setTabTextAt(String text, int index) {
        // Indexes outside the tab range are ignored.
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(text);
        }
    }

    public void setOpenListener(OpenMenuListener listener) {
        this.openListener = listener;
    }

    public void setOpenListener2(OpenMenuListener2 listener) {
        this.openListener2 = listener;
    }
}

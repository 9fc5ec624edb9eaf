package com.velvoza.dalu.utils;

import android.view.View;

/**
 * FloatingAnimator without animation: the bar and the button trade places at once.
 */
public class FloatingAnimatorImpl implements FloatingAnimator {
    protected final View bar;
    protected View fab;

    public FloatingAnimatorImpl(View bar) {
        this.bar = bar;
    }

    @Override
    public void setFab(View fab) {
        this.fab = fab;
    }

    /** Shows the bar (the button goes). */
    @Override
    public void show() {
        bar.setVisibility(View.VISIBLE);
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    /** Hides the bar (the button comes). */
    @Override
    public void hide() {
        bar.setVisibility(View.GONE);
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }
}

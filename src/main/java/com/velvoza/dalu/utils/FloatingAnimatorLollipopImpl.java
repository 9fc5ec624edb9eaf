/*
 * Replaces the instant show and hide with a vertical slide of the bar. The paired button still
 * switches at once.
 */
package com.velvoza.dalu.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * FloatingAnimator for Lollipop and later: the bar slides down out of sight and back up.
 */
public class FloatingAnimatorLollipopImpl extends FloatingAnimatorImpl {

    public FloatingAnimatorLollipopImpl(View bar) {
        super(bar);
    }

    @Override
    public void show() {
        bar.setVisibility(View.VISIBLE);
        // Clearing the listener stops a pending hide's end callback from setting the bar to GONE
        // after this slide-up.
        bar.animate().translationY(0).setListener(null).start();
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        // Sliding by the bar's own height moves it just below its laid-out place. It becomes GONE
        // only once the slide ends, so the motion stays visible.
        bar.animate().translationY(bar.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bar.setVisibility(View.GONE);
            }
        }).start();
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }
}

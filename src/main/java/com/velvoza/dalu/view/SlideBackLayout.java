/*
 * Wraps an activity's content so that a rightward swipe starting near the left edge drags the
 * content and, when released far enough, finishes the activity. bind moves the decor view's first
 * child into this layout and puts this layout in its place. onInterceptTouchEvent watches each
 * gesture and takes it over once it qualifies; onTouchEvent then moves the content and decides on
 * release. downX, downY and dragging carry gesture state between the two.
 */
package com.velvoza.dalu.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe right to close: bind() puts the activity's content inside this layout; a drag from the left
 * edge moves the content along, and past a third of the width the activity finishes.
 */
public class SlideBackLayout extends FrameLayout {
    private final Activity activity;
    private final int touchSlop;
    private final int edge;
    private View content;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlideBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        Context context = activity;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // edge is the width of the left strip, 40dp in pixels, where a back swipe may start.
        edge = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    /** Puts the activity's content view inside this layout. */
    public void bind() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        // The child is removed from the decor first because a view can have only one parent.
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Takes over only when the down landed inside the edge strip and the finger moved
                // right past touch slop and more horizontally than vertically; e.g. with slop
                // 16px, dx 30 and dy 10 from a down at x 20 qualifies.
                if (downX < edge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        // Leftward movement is clamped to 0, so the content never slides past its resting place.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Releasing or cancelling past a third of the width finishes the activity; e.g. a
                // 1080px-wide layout needs dx above 360. Otherwise the content snaps back.
                if (dx > getWidth() / 3f) {
                    activity.finish();
                } else {
                    content.setTranslationX(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}

/*
 * A dimmed full-screen layer that GuideView.Builder sets up and that show() attaches to the
 * activity's decor view. Positioning is posted so it runs after layout: place() then moves the
 * custom view beside the target, using the window positions of both views. A tap on the layer goes
 * to the callback if one is set, and otherwise hides the layer. The field shown keeps show() and
 * hide() from adding or removing the layer twice.
 */
package com.velvoza.dalu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A first-run hint: a dimmed layer over the screen with a custom view placed above or below a target
 * view (plus an offset); a tap on the layer calls the click callback.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private int offsetX;
    private int offsetY;
    private OnClickCallback callback;
    private boolean shown;

    /**
     * The constructor is private, so instances come only from Builder.
     */
    private GuideView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#99000000"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a callback is set, the tap no longer hides the layer, so the callback must
                // call hide() itself.
                if (callback != null) {
                    callback.onClickedGuideView();
                } else {
                    hide();
                }
            }
        });
    }

    public void show() {
        // The layer needs an Activity window to attach to; with any other context, show() does
        // nothing.
        if (shown || !(getContext() instanceof Activity)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
        if (customGuideView != null && customGuideView.getParent() == null) {
            addView(customGuideView);
        }
        // Positions and heights are still zero until the layer has been laid out, so placing is
        // delayed until after the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                place();
            }
        });
    }

    private void place() {
        if (customGuideView == null || targetView == null) {
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        // Window coordinates are made relative to this layer, and the offset is added. For
        // example, a target at (100, 400), the layer at (0, 0), offset (0, 10) and target height
        // 80 with BOTTOM give (100, 490).
        int x = target[0] - self[0] + offsetX;
        int y = target[1] - self[1] + offsetY;
        switch (direction) {
            case TOP:
            case LEFT_TOP:
            case RIGHT_TOP:
                y -= customGuideView.getHeight();
                break;
            // LEFT, RIGHT, BOTTOM and the two BOTTOM corners all place the view below the target's
            // bottom edge.
            default:
                y += targetView.getHeight();
                break;
        }
        // Negative results are clamped to 0, so a view that would start off the top or left edge
        // is pinned there.
        customGuideView.setX(Math.max(0, x));
        customGuideView.setY(Math.max(0, y));
    }

    public void hide() {
        if (shown) {
            ((ViewGroup) getParent()).removeView(this);
            shown = false;
        }
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        /**
         * Each builder wraps one new GuideView, and build() returns that same instance.
         */
        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        /** The highlight's corner radius; the plain dimmed layer has none to round. */
        public Builder setRadius(int radius) {
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.callback = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}

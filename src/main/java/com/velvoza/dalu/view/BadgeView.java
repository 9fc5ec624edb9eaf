/*
 * The badge styles itself in the constructor as white 10sp text on a rounded red shape, with
 * FrameLayout params that pin it to the top-end corner. It starts hidden. setBadgeCount sets the
 * text and shows the badge only for positive counts. setTargetView places it over a view by
 * sharing or creating a FrameLayout parent.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count at the top right corner of a target view; hidden at zero.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Side padding is 4dp converted to pixels.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // The radius is three times the padding (12dp), which rounds the ends of a short badge
        // into a pill.
        bg.setCornerRadius(pad * 3);
        setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(lp);
        setVisibility(View.GONE);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // The text is set even for zero or negative counts, but the badge is then hidden.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Puts the badge over the target: the target is wrapped in a frame that holds both. */
    public void setTargetView(View target) {
        // Detaching from any earlier parent first lets the badge move to a new target; adding a
        // view that still has a parent would throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target that is not attached to any parent cannot be wrapped, so nothing happens.
        if (parent == null) {
            return;
        }
        // A FrameLayout parent takes the badge directly. That includes the frame made by an
        // earlier call, so repeat calls on the same target create no extra frames.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The index and params are read before removal, so the new frame takes the target's slot
        // and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(params);
        // Inside the frame the target fills it, keeping its old size through the frame's params.
        target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(target);
        frame.addView(this);
        parent.addView(frame, index);
    }
}

/*
 * A FrameLayout that holds a checked flag: setChecked and toggle change it, put state_checked into
 * the view's drawable state so a selector background follows it, and mark the first child selected
 * so its selectors follow too.
 */
package com.velvoza.dalu.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A checkable frame around one tag: its child shows the checked state (state_checked).
 */
public class TagView extends FrameLayout implements Checkable {
    /**
     * Merged into the drawable state only while checked.
     */
    private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
    private boolean isChecked;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asking for extraSpace + 1 leaves a free slot in the array for the state_checked entry
        // merged below.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(states, CHECK_STATE);
        }
        return states;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes state; setting the same value again does nothing.
        if (this.isChecked != checked) {
            this.isChecked = checked;
            refreshDrawableState();
            if (getChildCount() > 0) {
                getChildAt(0).setSelected(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }
}

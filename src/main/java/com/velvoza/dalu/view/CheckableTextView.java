/*
 * Keeps a checked flag and shows it in two ways: it adds state_checked to the drawable state and
 * mirrors the flag into the selected state. This lets drawables react to either state.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * A TextView that is checked or not (shown through state_checked and the selected state).
 */
public class CheckableTextView extends AppCompatTextView implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public CheckableTextView(Context context) {
        super(context);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so there is room to merge the checked state into the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, so no redundant drawable refresh happens.
        if (this.checked != checked) {
            this.checked = checked;
            // Selected follows checked, so selectors keyed on state_selected change too.
            setSelected(checked);
            // The refresh makes the view call onCreateDrawableState again, so the new flag is
            // picked up.
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

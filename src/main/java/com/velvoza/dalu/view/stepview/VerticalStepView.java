/*
 * Lists the step texts as a column of TextViews, one per text, rebuilt from scratch by refresh
 * whenever the texts, the position, a text colour or an icon is set. Steps before
 * completingPosition get the complete icon and the completed colour, the step at it gets the
 * attention icon and the completed colour too, and later steps get no icon and the uncompleted
 * colour. Each setter returns this so calls can be chained.
 */
package com.velvoza.dalu.view.stepview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps listed top to bottom, each with its icon: done (complete icon) up to the completing position,
 * then the current one (attention icon) and the rest. Setters chain.
 */
public class VerticalStepView extends LinearLayout {
    private List<String> texts = new ArrayList<>();
    /**
     * Starts at 0, so until it is set the first step shows the attention icon.
     */
    private int completingPosition;
    private int completedLineColor;
    private int unCompletedLineColor;
    private int completedTextColor = 0xFF222222;
    private int unCompletedTextColor = 0xFF999999;
    private Drawable completeIcon;
    private Drawable attentionIcon;

    public VerticalStepView(Context context) {
        this(context, null);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int position) {
        completingPosition = position;
        refresh();
        return this;
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        this.texts = texts;
        refresh();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        return this;
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        return this;
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        refresh();
        return this;
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        refresh();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        refresh();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        refresh();
        return this;
    }

    private void refresh() {
        // Every row is removed and made again, so row views taken from this layout earlier are no
        // longer shown.
        removeAllViews();
        // Eight dp in pixels, used as the gap between icon and text and as top and bottom padding.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.size(); i++) {
            TextView step = new TextView(getContext());
            step.setText(texts.get(i));
            step.setGravity(Gravity.CENTER_VERTICAL);
            step.setCompoundDrawablePadding(pad);
            step.setPadding(0, pad, 0, pad);
            // Example: position 2 with four texts gives complete icons on rows 0 and 1, the
            // attention icon on row 2 and none on row 3.
            Drawable icon = i < completingPosition ? completeIcon : i == completingPosition ? attentionIcon : null;
            step.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            step.setTextColor(i <= completingPosition ? completedTextColor : unCompletedTextColor);
            addView(step);
        }
    }
}

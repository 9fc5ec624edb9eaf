/*
 * The digits go into a hidden EditText, capped at six digits, with transparent text and no cursor.
 * A row of six bordered boxes is drawn over it. Each text change refills the boxes with a dot for
 * every typed digit, and the listener runs whenever the length reaches six. A tap on the row gives
 * focus back to the hidden field, and reset() clears it, which also clears the boxes through the
 * same watcher.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A 6-digit pay-password input: six boxes showing a dot per digit typed into a hidden field; the
 * listener hears when the sixth digit is in.
 */
public class ItemPasswordLayout extends FrameLayout {
    private static final int LENGTH = 6;

    public interface InputCompleteListener {
        void inputComplete();
    }

    private final EditText editText;
    private final TextView[] boxes = new TextView[LENGTH];
    private InputCompleteListener listener;

    public ItemPasswordLayout(Context context) {
        this(context, null);
    }

    public ItemPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            // The 2-px grey border and white fill make each box look like a separate cell.
            border.setStroke(2, Color.GRAY);
            border.setColor(Color.WHITE);
            box.setBackground(border);
            row.addView(box, new LinearLayout.LayoutParams(0, size, 1));
            boxes[i] = box;
        }
        editText = new EditText(context);
        // Number input with the password variation asks for a numeric keyboard.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops a seventh digit, so the length never goes past six.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        // The field is added first and the row second, so the row is drawn on top and covers it.
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // For example, "123" fills boxes 0–2 with a dot and leaves boxes 3–5 empty.
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                // This fires on every change that leaves six digits, not only the first one; after
                // reset() it can fire again.
                if (s.length() == LENGTH && listener != null) {
                    listener.inputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getStrPassword() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void reset() {
        editText.setText("");
    }
}

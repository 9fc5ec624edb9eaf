/*
 * Turns on underlining for the text paint when it is created.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * An underlined TextView, used for links such as the user agreement.
 */
public class LineTextView extends AppCompatTextView {

    public LineTextView(Context context) {
        this(context, null);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OR-ing the flag keeps the paint's existing flags.
        getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        getPaint().setAntiAlias(true);
    }
}

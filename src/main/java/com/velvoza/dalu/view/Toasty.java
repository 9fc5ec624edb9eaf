/*
 * Builds short toasts whose view is a white, centred label on a rounded background in a kind's
 * colour. The four public methods only pick a colour and pass it to custom, which creates the
 * toast without showing it.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts coloured by their kind: error (red), success (green), info (blue), warning (orange).
 * Each returns the toast for the caller to show.
 */
public class Toasty {
    /**
     * ARGB colour ints with full alpha, one for each kind.
     */
    private static final int ERROR = 0xFFD32F2F;
    private static final int SUCCESS = 0xFF388E3C;
    private static final int INFO = 0xFF1976D2;
    private static final int WARNING = 0xFFF57C00;

    public static Toast error(Context context, CharSequence message) {
        return custom(context, message, ERROR);
    }

    public static Toast success(Context context, CharSequence message) {
        return custom(context, message, SUCCESS);
    }

    public static Toast info(Context context, CharSequence message) {
        return custom(context, message, INFO);
    }

    public static Toast warning(Context context, CharSequence message) {
        return custom(context, message, WARNING);
    }

    private static Toast custom(Context context, CharSequence message, int color) {
        // The toast is created from the application context, while the label view uses the context
        // passed in.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // pad is 12dp in pixels. Horizontal padding and the corner radius are both 2 × pad; e.g.
        // at density 1.5, pad is 18 and each is 36.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(pad * 2);
        text.setBackground(background);
        // Replacing the default view means the toast shows only this label.
        toast.setView(text);
        return toast;
    }
}

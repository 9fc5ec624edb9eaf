/*
 * Builds a no-title Dialog in code. From top to bottom it holds a title, a message, a content
 * frame and a right-aligned pair of buttons, negative then positive. The title, message and
 * buttons stay hidden until their setter runs, and each setter makes its part visible and returns
 * this for chaining. The settings pass straight through to the wrapped Dialog.
 */
package com.velvoza.dalu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain Material-style alert: title, message (or a content view), and up to two buttons.
 * Set what it shows, then show() it.
 */
public class MaterialDialog {
    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final FrameLayout content;
    private final Button negative;
    private final Button positive;

    public MaterialDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half of the other sides, 8 dp against 16 dp.
        root.setPadding(pad, pad, pad, pad / 2);
        title = new TextView(context);
        // With no unit given, the size is read as 18 sp.
        title.setTextSize(18);
        title.setVisibility(View.GONE);
        message = new TextView(context);
        message.setPadding(0, pad / 2, 0, pad / 2);
        message.setVisibility(View.GONE);
        content = new FrameLayout(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(android.view.Gravity.END);
        negative = new Button(context);
        negative.setVisibility(View.GONE);
        positive = new Button(context);
        positive.setVisibility(View.GONE);
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(title);
        root.addView(message);
        root.addView(content);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    public MaterialDialog setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the view in place of the message. */
    public MaterialDialog setContentView(View view) {
        // Only one content view is kept; setting another replaces it. The message is not hidden by
        // this and still shows if setMessage was called.
        content.removeAllViews();
        // A view can have only one parent, so it is detached from any old one before it is added
        // here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        // The given listener replaces the button's click handling, and the dialog does not close
        // by itself, so the listener must call dismiss() if it should close.
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MaterialDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

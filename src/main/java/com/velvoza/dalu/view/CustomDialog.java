/*
 * A two-button dialog made through its Builder. The setters store values and return the builder,
 * and create or a subclass's build call assembles the dialog from the custom_dialog layout. A
 * custom content view takes the message's place, and a button with no text is hidden.
 */
package com.velvoza.dalu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;

/**
 * 两个按钮的提示框：标题、内容（或自定义视图）、确定与取消
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private CharSequence message;
		private View contentView;
		/**
		 * Set through setType, but build does not read it.
		 */
		private int type = 1;
		private String positiveButtonText, negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** type 2：金额用醒目颜色夹在两段文字中间 */
		public Builder setMessageMore(String msg1, String money, String msg2) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(msg1 + money + msg2);
			// The colour covers only the money part. With msg1 "共" (1 char) and money "10.00" (5
			// chars), the span runs from 1 to 6.
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), msg1.length(),
					msg1.length() + money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.message = ssb;
			return this;
		}

		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			return build(R.style.FullHeightDialog);
		}

		/**
		 * Package-private so subclasses can choose the theme; every value is read at this point,
		 * so setters called afterwards have no effect on this dialog.
		 */
		CustomDialog build(int theme) {
			final CustomDialog dialog = new CustomDialog(context, theme);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			TextView tvMessage = (TextView) layout.findViewById(R.id.dialog_message);
			// When a content view is given, the message is hidden and never set, even if one was
			// supplied.
			if (contentView != null) {
				tvMessage.setVisibility(View.GONE);
				((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(contentView);
			} else {
				tvMessage.setText(message);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button, so a builder with only a positive button shows one
			// button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open unless the listener dismisses it;
					// with no listener, a click simply dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}

package com.velvoza.dalu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;

/**
 * 标题栏：标题，左边返回按钮，可选右边按钮
 */
public class HeaderLayout extends LinearLayout {

	public enum HeaderStyle {
		TITLE_LIFT_IMAGEBUTTON, TITLE_DOUBLE_IMAGEBUTTON
	}

	public interface onLeftImageButtonClickListener {
		void onClick();
	}

	public interface onRightImageButtonClickListener {
		void onClick();
	}

	private View mHeader;
	private TextView mTitle;
	private ImageButton mLeftButton, mRightButton;

	public HeaderLayout(Context context) {
		super(context);
		init(context);
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeader = LayoutInflater.from(context).inflate(R.layout.common_header, null);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTitle = (TextView) mHeader.findViewById(R.id.header_title);
		mLeftButton = (ImageButton) mHeader.findViewById(R.id.header_left_btn);
		mRightButton = (ImageButton) mHeader.findViewById(R.id.header_right_btn);
	}

	public void init(HeaderStyle style) {
		mLeftButton.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(style == HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON ? View.VISIBLE : View.GONE);
	}

	public void setTitleAndLeftImageButton(String title, int resId, final onLeftImageButtonClickListener listener) {
		mTitle.setText(title);
		mLeftButton.setImageResource(resId);
		mLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}

	public void setTitleAndRightImageButton(String title, int resId, final onRightImageButtonClickListener listener) {
		mTitle.setText(title);
		mRightButton.setImageResource(resId);
		mRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}
}

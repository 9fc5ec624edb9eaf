/*
 * A title bar inflated from common_header, with a title, a left image button and an optional right
 * image button that has a word beside it. init(HeaderStyle) decides whether the right button and
 * its word are shown. The two setTitleAnd… methods then set the title, the icon and the click
 * action for one side. The word comes from rightWord, so each icon keeps its word.
 */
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
	private TextView mTitle, mRightWord;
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
		// Inflating with no parent drops the layout's root params, so the header gets MATCH_PARENT
		// by WRAP_CONTENT params on the next line.
		mHeader = LayoutInflater.from(context).inflate(R.layout.common_header, null);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTitle = (TextView) mHeader.findViewById(R.id.header_title);
		mLeftButton = (ImageButton) mHeader.findViewById(R.id.header_left_btn);
		mRightButton = (ImageButton) mHeader.findViewById(R.id.header_right_btn);
		mRightWord = (TextView) mHeader.findViewById(R.id.header_right_word);
	}

	/**
	 * The word's visibility is copied from the right button only here, so call this before or
	 * after setting the button; setTitleAndRightImageButton itself never changes visibility.
	 */
	public void init(HeaderStyle style) {
		mLeftButton.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(style == HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON ? View.VISIBLE : View.GONE);
		mRightWord.setVisibility(mRightButton.getVisibility());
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

	/** The word beside the right button's icon: what each icon that the screens give it does. */
	private static String rightWord(int icon) {
		if (icon == R.drawable.add_fx_ahah) return "添加";
		if (icon == R.drawable.copy) return "复制";
		if (icon == R.drawable.edit_my_style) return "编辑";
		if (icon == R.drawable.fk_submit) return "提交";
		if (icon == R.drawable.ic_tixian) return "明细";
		if (icon == R.drawable.person_save) return "保存";
		// An icon not in this list gets an empty word.
		return "";
	}

	public void setTitleAndRightImageButton(String title, int resId, final onRightImageButtonClickListener listener) {
		mTitle.setText(title);
		mRightButton.setImageResource(resId);
		mRightWord.setText(rightWord(resId));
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

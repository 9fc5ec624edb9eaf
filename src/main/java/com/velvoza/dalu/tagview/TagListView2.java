/*
 * Shows the chosen tags. A tap removes that tag from the list last given to setTags and redraws.
 * When the list becomes empty, the view hides itself and puts back the first hint text.
 */
package com.velvoza.dalu.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velvoza.dalu.R;

import java.util.List;

/**
 * 已选标签视图（个人标签页）：点一个标签把它从已选标签里去掉；去光后隐藏并换回提示语
 */
public class TagListView2 extends TagListView {

	/**
	 * The very list the caller passed, usually the page's static list, so removals here are
	 * visible to the page.
	 */
	private List<Tag> mTags;

	public TagListView2(Context context) {
		super(context);
	}

	public TagListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTags(List<Tag> tags) {
		mTags = tags;
		// Stored before the parent builds the views, so onClick can find the list that its views
		// were built from.
		super.setTags(tags);
	}

	@Override
	public void onClick(View v) {
		// Tag does not override equals, so this removes the exact object that was stored in the
		// view.
		mTags.remove(v.getTag());
		setTags(mTags);
		if (mTags.isEmpty()) {
			setVisibility(View.GONE);
			if (mHint != null) {
				mHint.setText(getResources().getString(R.string.tag_hint1));
			}
		}
	}
}

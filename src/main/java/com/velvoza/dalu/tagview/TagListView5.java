/*
 * Behaves like TagListView, but taps add tags to the customer-tag page's static list instead of
 * the person-tag list.
 */
package com.velvoza.dalu.tagview;

import android.content.Context;
import android.util.AttributeSet;

import com.velvoza.dalu.ui.CustomerTag_Activity;

import java.util.List;

/**
 * 可选标签云（客户标签页）：同 TagListView，贴到客户标签页的已选标签里
 */
public class TagListView5 extends TagListView {

	public TagListView5(Context context) {
		super(context);
	}

	public TagListView5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<Tag> choiceTags() {
		// Every limit and duplicate check in the parent's onClick now runs against this list.
		return CustomerTag_Activity.tempTag;
	}
}

/*
 * A tag cloud that turns a list of Tags into inflated TextViews inside a FlowLayout. A tap copies
 * the tapped tag into the shared chosen list returned by choiceTags. Then it updates the hint and
 * redraws the chosen-tags view. Subclasses change either the list used (choiceTags) or what a tap
 * does (onClick).
 */
package com.velvoza.dalu.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.ui.PersonTag_Activity;

import java.util.List;

/**
 * 可选标签云（个人标签页）：点一个标签把它贴到已选标签里（最多9个，不重复），并刷新已选标签视图
 */
public class TagListView extends FlowLayout implements View.OnClickListener {

	/** 已选标签视图和提示语 */
	protected TagListView2 mChoiceView;
	/**
	 * May be null; onClick checks for null before changing the text.
	 */
	protected TextView mHint;

	public TagListView(Context context) {
		super(context);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before any tag is tapped, or a tap only adds to the list and nothing on
	 * screen changes.
	 */
	public void getEditTextAndTagListView(TagListView2 choiceView, TextView hint) {
		mChoiceView = choiceView;
		mHint = hint;
	}

	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (Tag tag : tags) {
			// Inflated with attachToRoot false and added by hand, so the layout's own parameters
			// apply in this FlowLayout.
			TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tagview_tag, this, false);
			tv.setText(tag.getTitle());
			tv.setSelected(tag.isChecked());
			// The view keeps its Tag object, and onClick reads it back; subclasses depend on this
			// being the very object from the list.
			tv.setTag(tag);
			tv.setOnClickListener(this);
			addView(tv);
		}
	}

	/** 已选标签所在的列表 */
	protected List<Tag> choiceTags() {
		// A static list on the person-tag page, shared by every instance that does not override
		// this method.
		return PersonTag_Activity.tempTag;
	}

	@Override
	public void onClick(View v) {
		Tag clicked = (Tag) v.getTag();
		List<Tag> choice = choiceTags();
		// The limit is checked before the duplicate test: with 9 tags already chosen, any tap,
		// even on a tag already chosen, shows the limit message.
		if (choice.size() >= 9) {
			CustomToast.ImageToast(getContext(), "最多贴9个标签哦", Toast.LENGTH_SHORT);
			return;
		}
		for (Tag t : choice) {
			// Duplicates are compared by title, so two Tag objects with the same text count as the
			// same tag.
			if (t.getTitle().equals(clicked.getTitle())) {
				CustomToast.ImageToast(getContext(), "您已经贴过这个标签了", Toast.LENGTH_SHORT);
				return;
			}
		}
		// A new Tag is added instead of the tapped one. Only the title is copied and checked is
		// set to true, so the id stays 0.
		Tag tag = new Tag();
		tag.setChecked(true);
		tag.setTitle(clicked.getTitle());
		choice.add(tag);
		if (mHint != null) {
			mHint.setText(getResources().getString(R.string.tag_hint2));
		}
		if (mChoiceView != null) {
			mChoiceView.setVisibility(View.VISIBLE);
			// The shared list itself is handed over, so removals made by that view change the same
			// list.
			mChoiceView.setTags(choice);
		}
	}
}

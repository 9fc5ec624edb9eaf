/*
 * Owns the tag views and the selection for one layout. setAdapter registers a change listener, and
 * each change clears the selection and calls changeAdapter. changeAdapter rebuilds every child: it
 * wraps the adapter's view in a TagView, checks preselected positions and gives each wrapper a
 * click handler. A click runs doSelect first and then the tag-click listener, so the selection has
 * already changed when that listener runs. Positions index both the adapter and the layout's
 * children.
 */
package com.velvoza.dalu.view.flowlayout;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * The tag logic shared by TagFlowLayout and GridTagFlowLayout: it fills the layout from the adapter,
 * one TagView per item, keeps the selection (at most maxSelectCount; -1 = no limit, 0 = none) and calls
 * the click and select listeners.
 */
class TagHost {
    private final ViewGroup layout;
    private TagAdapter adapter;
    /**
     * -1 means no limit and 0 disables selecting. With 1, a tap moves the single selection.
     */
    private int maxSelectCount = -1;
    /**
     * Mirrors which TagViews are checked; listeners and getSelectedList receive copies.
     */
    private final Set<Integer> selected = new HashSet<>();
    TagFlowLayout.OnSelectListener onSelectListener;
    TagFlowLayout.OnTagClickListener onTagClickListener;

    TagHost(ViewGroup layout) {
        this.layout = layout;
    }

    void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Replaces any listener the adapter already had, so an adapter drives only the last host
        // it was given.
        adapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                selected.clear();
                changeAdapter();
            }
        });
        selected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        layout.removeAllViews();
        Set<Integer> pre = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(layout, i, adapter.getItem(i));
            TagView tagView = new TagView(layout.getContext());
            // The tag shows the wrapper's pressed and checked state through duplicate parent
            // state.
            tag.setDuplicateParentStateEnabled(true);
            if (tag.getLayoutParams() != null) {
                // Copies only the tag's width and height: the static type LayoutParams selects the
                // constructor that leaves margins at zero. The tag then fills the wrapper's width.
                tagView.setLayoutParams(new ViewGroup.MarginLayoutParams(tag.getLayoutParams()));
            } else {
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Tags without params get 5dp margins on every side, e.g. 10px at density 2.
                int m = (int) (5 * layout.getResources().getDisplayMetrics().density);
                lp.setMargins(m, m, m, m);
                tagView.setLayoutParams(lp);
            }
            tag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tagView.addView(tag);
            layout.addView(tagView);
            // Preselected positions are checked here without calling onSelectListener; positions
            // past the count never match.
            if (pre.contains(i)) {
                tagView.setChecked(true);
                selected.add(i);
            }
            // position is captured per tag because the listener needs a final copy of i.
            final int position = i;
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect((TagView) v, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, layout);
                    }
                }
            });
        }
    }

    private void doSelect(TagView child, int position) {
        // With maxSelectCount 0, taps change nothing but still reach onTagClickListener.
        if (maxSelectCount == 0) {
            return;
        }
        if (!child.isChecked()) {
            // In single-select mode a new tap unchecks the previous tag. Its position is also its
            // child index, because children are added in adapter order.
            if (maxSelectCount == 1 && selected.size() == 1) {
                Integer pre = selected.iterator().next();
                ((TagView) layout.getChildAt(pre)).setChecked(false);
                selected.remove(pre);
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                // A full selection ignores the tap; e.g. with limit 2 and {0, 3} selected, tapping
                // 5 leaves it unchecked and calls no select listener.
                return;
            }
            child.setChecked(true);
            selected.add(position);
        } else {
            child.setChecked(false);
            selected.remove(position);
        }
        if (onSelectListener != null) {
            // A copy is passed so the listener can't change the stored selection.
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }
}

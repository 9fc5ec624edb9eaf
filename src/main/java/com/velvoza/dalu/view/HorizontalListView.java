/*
 * A GridView made to lay out as a single row by setting its column count to the adapter's item
 * count. This happens on setAdapter and again on every data change, through a registered observer.
 * Taps use GridView's usual item click listener.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 横向列表：所有项排成一行（每项一列），点击项回调 OnItemClickListener
 */
public class HorizontalListView extends GridView {

	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// With max(1, …), an empty adapter still leaves one column.
			setNumColumns(Math.max(1, adapter.getCount()));
		}
	};

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's observer is removed so that its later changes no longer resize this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			setNumColumns(Math.max(1, adapter.getCount()));
		}
		super.setAdapter(adapter);
	}
}

/*
 * Adapter for a grid of check boxes, one per Supplies item, with at most one box checked at a
 * time. Each click calls changeState, which rewrites the Boolean flags in vector, toggles or moves
 * the single selection, stores the chosen item's key (empty when nothing is checked) and refreshes
 * the grid. getView then reads those flags to set each box, and callers read the selection through
 * getKey.
 */
package com.velvoza.dalu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.velvoza.dalu.R;
import com.velvoza.dalu.model.Supplies;
import com.velvoza.dalu.view.MyGridView;

import java.util.ArrayList;
import java.util.Vector;

public class GridViewOrderAdapter extends BaseAdapter {

	private Context context;
	private MyGridView gridView;
	private ArrayList<Supplies> list;

	private int lastPosition = -1;// 上次选中的条目
	private boolean lastselected = false;// 上次选中条目状态
	private String key = "";

	/**
	 * One flag per list position, filled by getView; changeState calls setElementAt, which fails
	 * on indexes not yet added.
	 */
	private Vector<Boolean> vector = new Vector<Boolean>();// 保存状态

	public GridViewOrderAdapter(Context context, MyGridView gridView,
			ArrayList<Supplies> list) {
		super();
		this.context = context;
		this.gridView = gridView;
		this.list = list;

	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 设置条目状态，初始化为未选中

		for (int i = 0; i < list.size(); i++) {
			// Runs on every getView call and appends list.size() more false entries each time;
			// only the first list.size() entries are read or changed.
			vector.add(false);
		}

		// Inflates a new row on every call and ignores convertView, so each row's listener is
		// bound afresh with its current position.
		convertView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.grid_selector, null);
		ViewHolder holder = new ViewHolder();

		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
		holder.checkBox.setText(list.get(position).getName());

		if (vector.elementAt(position).booleanValue() == true) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.setOnClick(holder.checkBox, position);

		return convertView;
	}
	

	/**
	 * Example: with lastPosition -1, clicking 2 checks it and takes item 2's key; clicking 2 again
	 * unchecks it and clears the key; clicking 2 once more re-checks it; clicking 5 then clears
	 * all flags and checks only 5.
	 */
	public void changeState(int position) {
		for (int i = 0; i < list.size(); i++) {
			// 先将所有条目置为未选中
			vector.setElementAt(false, i);
		}
		// 条目部位-1，说明已经有条目呗选中
		if (lastPosition != -1) {

			// 这一次选中的位置与上次选中的位置相同
			if (position == lastPosition) {
				// 上次条目处于选中状态
				if (lastselected) {
					// 将条目改为未选中状态
					vector.setElementAt(false, position);
					lastselected = false;
				}
				// 上次条目处于未选中状态
				else {
					// 将条目置为选中
					vector.setElementAt(true, position);
					lastselected = true;
				}
			}
			// 这一次选中条目与上次选中条目的位置不同
			else {
				// 将条目置为选中
				vector.setElementAt(true, position);
				lastselected = true;
			}
		}
		// 无条目被选中
		else {
			// 将条目置为选中
			vector.setElementAt(true, position);
			lastselected = true;
		}
		// The key follows the final flag, so a deselect leaves an empty string.
		if (vector.elementAt(position).booleanValue()==true) {
			setKey(list.get(position).getKey());
		}else{
			setKey("");
		}
		// Recorded even after a deselect, so the next click on the same position checks it again.
		lastPosition = position;
		notifyDataSetChanged();
	}

	public class ViewHolder {

		CheckBox checkBox;

		public void setOnClick(CheckBox cb, final int position) {

			cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					changeState(position);

				}
			});
		}

	}

}

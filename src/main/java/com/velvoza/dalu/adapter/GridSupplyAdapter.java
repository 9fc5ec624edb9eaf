/*
 * Backs a grid of checkboxes, one per Supplies item, and records the checked item keys in a set
 * rather than in the views. Each getView rebuilds a checkbox, restores its state from that set and
 * attaches a listener that keeps the set current. getSupply joins the keys with commas, and
 * returns "" when nothing is checked.
 */
package com.velvoza.dalu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velvoza.dalu.R;
import com.velvoza.dalu.model.Supplies;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Multiple-choice grid of checkboxes; getSupply gives the checked keys joined by commas.
 */
public class GridSupplyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Supplies> list;
	/**
	 * Insertion-ordered and duplicate-free, so keys come out in first-check order. For example,
	 * checking "a" and then "b", then unchecking and rechecking "a", gives "b,a".
	 */
	private Set<String> checked = new LinkedHashSet<String>();

	public GridSupplyAdapter(Context context, ArrayList<Supplies> list) {
		this.context = context;
		this.list = list;
	}

	public String getSupply() {
		StringBuilder sb = new StringBuilder();
		for (String key : checked) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(key);
		}
		return sb.toString();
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
		convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.grid_selector, null);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
		final String key = list.get(position).getKey();
		checkBox.setText(list.get(position).getName());
		// State is restored before the listener is attached, so setting it here does not feed back
		// into the set.
		checkBox.setChecked(checked.contains(key));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checked.add(key);
				} else {
					checked.remove(key);
				}
			}
		});
		return convertView;
	}
}

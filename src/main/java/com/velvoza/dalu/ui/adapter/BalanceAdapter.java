/*
 * Feeds a list view one row per Amount. Each row is built in code rather than inflated: the name
 * on the left, and the rounded amount with a 元 suffix on the right. The list is held as given, not
 * copied.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoza.dalu.bean.Amount;
import com.velvoza.dalu.utils.AbStrUtil;

import java.util.List;

/**
 * The wallet's groups under the pie: a row per group with its name and amount.
 */
public class BalanceAdapter extends BaseAdapter {
    private final Context context;
    private final List<Amount> list;

    public BalanceAdapter(Context context, List<Amount> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem is never asked for an item.
        return list == null ? 0 : list.size();
    }

    @Override
    public Amount getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is cast straight back, which relies on every row having been built by this
        // method.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            // Ten dp in pixels, truncated; at density 3 this is 30.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            // Zero width with weight 1 lets the name take all spare width, which pushes the amount
            // to the right edge.
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
        }
        Amount amount = getItem(position);
        ((TextView) row.getChildAt(0)).setText(amount.getName());
        ((TextView) row.getChildAt(1)).setText(AbStrUtil.roundfloat(amount.getMoney()) + "元");
        return row;
    }
}

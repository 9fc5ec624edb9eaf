/*
 * Title row holder: finds the tv_type text view once at construction, then on each refresh passes
 * the string to BaseHolder and shows it as the section heading.
 */
package com.velvoza.dalu.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.velvoza.dalu.R;

public class OrderTypeHolder extends BaseHolder<String> {
    private TextView textView;
    public OrderTypeHolder(int viewId, ViewGroup parent, int type) {
        super(viewId, parent, type);
        textView = (TextView) itemView.findViewById(R.id.tv_type);
    }

    @Override
    public void refreshData(String data, int position) {
        super.refreshData(data, position);
        textView.setText(data);
    }
}

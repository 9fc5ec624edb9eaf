/*
 * Base for these section holders: it inflates viewId into parent without attaching it, leaving
 * that to RecyclerView, and provides a do-nothing refreshData that subclasses override to bind
 * their data.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(int viewId, ViewGroup parent, int viewType) {
        super(( (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(viewId, parent, false));
    }

    public void refreshData(T data, int position) {

    }
}

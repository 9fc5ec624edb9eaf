/*
 * Holds the items of a tag layout and a set of preselected positions. The layout registers itself
 * through setOnDataChangedListener. setSelectedList and notifyDataChanged both call back to it, so
 * the layout rebuilds its tag views from getCount, getItem and getView.
 */
package com.velvoza.dalu.view.flowlayout;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags of a TagFlowLayout: getView makes the view of each item; setSelectedList preselects tags;
 * notifyDataChanged makes the layout rebuild its tags.
 */
public abstract class TagAdapter<T> {
    private List<T> datas;
    private final Set<Integer> checkedPosList = new HashSet<>();
    private OnDataChangedListener listener;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one, so getCount returns 0.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        // The array is copied into a resizable list.
        this.datas = new ArrayList<>(Arrays.asList(datas));
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int pos : positions) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> set) {
        // Replaces rather than adds, so any earlier preselection is dropped. Positions are not
        // checked against getCount.
        checkedPosList.clear();
        if (set != null) {
            checkedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return checkedPosList;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        // Notifications are dropped until a layout registers.
        if (listener != null) {
            listener.onChanged();
        }
    }

    public abstract View getView(ViewGroup parent, int position, T t);
}

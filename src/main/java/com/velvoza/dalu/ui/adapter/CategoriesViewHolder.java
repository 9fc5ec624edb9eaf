/*
 * Puts a horizontal RecyclerView of categories inside one row of an outer list. The constructor
 * sets up the horizontal LinearLayoutManager and the CategoriesAdapter once. Each refreshData call
 * then hands the new list to that adapter before passing it on to BaseHolder.
 */
package com.velvoza.dalu.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoriesViewHolder extends BaseHolder<List<Category>>{

    private RecyclerView recyclerView;
    private CategoriesAdapter adapter;
    /**
     * Starts empty so the adapter can be built in the constructor, before any data arrives.
     */
    private List<Category> data=new ArrayList<>();

    public CategoriesViewHolder(int layoutResId, ViewGroup parent, int viewType) {
        super(layoutResId, parent, viewType);
        recyclerView=(RecyclerView)itemView.findViewById(R.id.recycle_categories);
        LinearLayoutManager layoutManager=new LinearLayoutManager(parent.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new CategoriesAdapter(parent.getContext(),R.layout.item_categories_list,data);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void refreshData(List<Category> data, int position) {
        // setNewData swaps in the list it is given, so the strip shows exactly the categories of
        // the current row.
        adapter.setNewData(data);
        super.refreshData(data, position);
    }
}

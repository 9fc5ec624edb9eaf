/*
 * Row holder that hands layout, parent and type to BaseHolder and binds no data.
 */
package com.velvoza.dalu.ui.adapter;

import android.view.ViewGroup;

public class RecomemndViewHolder extends BaseHolder
{
    public RecomemndViewHolder(int resId, ViewGroup parent, int type)
    {
        super(resId, parent, type);
    }
}

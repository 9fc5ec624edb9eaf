/*
 * Lists search keywords, writing each SearchKey's key into the tv_search view of the row layout
 * given to the constructor.
 */
package com.velvoza.dalu.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.SearchKey;

import java.util.List;

public class SearchListAdapter extends BaseQuickAdapter<SearchKey,BaseViewHolder>
{
    public SearchListAdapter(@LayoutRes int resId, List<SearchKey> list) {
        super(resId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchKey item)
    {
        // A null key is passed straight to setText.
        helper.setText(R.id.tv_search,item.getKey());
    }
}

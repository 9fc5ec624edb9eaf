/*
 * Binds each menu item to a row with its picture, name and price.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.MenuData;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.utils.DensityUtils;

import java.util.List;

public class MenuListAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    private Context context;

    public MenuListAdapter(Context context, @LayoutRes int layoutResId, List<MenuData> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuData item) {
        FrescoImageView imageView = helper.getView(R.id.iv_menu);
        // Uses the same placeholder and the same dip2px(2) and false arguments as the banner
        // images, so menu pictures load the same way.
        FrescoHelper.loadFrescoImage(imageView, item.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(context, 2), false);
        helper.setText(R.id.tv_name, item.getMenu_name());
        // The price is shown as "¥" joined to the value as returned, with no formatting.
        helper.setText(R.id.tv_price, "¥" + item.getPrice());
    }
}

/*
 * Binds each Supply to a list row. The row's FrescoImageView gets the supply icon and tv_name gets
 * the supply name. The Context is kept only to convert dp to pixels for this screen.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Supply;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.utils.DensityUtils;

import java.util.List;

/**
 * 商家所有惠
 */
public class ShopSuppliesAdapter extends BaseQuickAdapter<Supply, BaseViewHolder> {

    private Context context;

    public ShopSuppliesAdapter(Context context, @LayoutRes int layoutResId, List<Supply> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Supply item) {
        // A placeholder of 0 is passed where the other adapters pass default_load_pic. The fourth
        // argument is 2dp converted with the device density.
        FrescoImageView imageView = (FrescoImageView) helper.getView(R.id.iv_img);
        FrescoHelper.loadFrescoImage(imageView, item.getIcon(), 0, DensityUtils.dip2px(context, 2), false);
        helper.setText(R.id.tv_name, item.getSupply_name());
    }
}

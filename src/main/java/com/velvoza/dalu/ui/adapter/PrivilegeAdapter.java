/*
 * Grid of privileges: each item takes a quarter of the screen width and shows the privilege icon
 * and name.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Privilege;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.utils.ScreenUtils;

import java.util.List;

/**
 * 特权适配器
 */
public class PrivilegeAdapter extends BaseQuickAdapter<Privilege, BaseViewHolder>
{
    private Context context;

    public PrivilegeAdapter(Context context, @LayoutRes int layoutResId, List<Privilege> data)
    {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Privilege item)
    {
        // Width is screen width divided by four with integer division, so a 1080 px screen gives
        // 270 px items, four per row.
        helper.getConvertView().setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Placeholder 0 and a 100 by 100 point are passed to the loader alongside the icon URL.
        FrescoHelper.loadFrescoImage(helper.<FrescoImageView>getView(R.id.iv_categories_icon), item.getIcon(), 0, false, new Point(100,100));
        helper.setText(R.id.tv_categories_name, item.getPrivilege_name());

    }
}

/*
 * Lays out categories in cells one fifth of the screen wide, each with an icon and a name. Tapping
 * any cell except the last opens ShopListActivity for that category, with its ids sent as strings
 * and its name. The last cell always opens AllCategoriesActivity, so the data list must end with
 * the entry meant for that screen.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Category;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.ui.activity.AllCategoriesActivity;
import com.velvoza.dalu.ui.activity.ShopListActivity;
import com.velvoza.dalu.utils.ScreenUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GridCategoriesAdapter extends BaseQuickAdapter<Category,BaseViewHolder>{

    private Context context;
    /**
     * The same list object passed to super. It is kept only so the click handler can tell which
     * position is last.
     */
    private List<Category> categories;

    public GridCategoriesAdapter(Context context, @LayoutRes int layoutResId, List<Category> data) {
        super(layoutResId, data);
        this.categories=data;
        this.context=context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Category item) {
        // Screen width / 5; for example, 1080px gives 216px per cell, so five cells fill a row.
        helper.getConvertView().setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context)/5, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrescoHelper.loadFrescoImage((FrescoImageView) helper.getView(R.id.iv_categories_icon), item.getIcon(), 0, false, new Point(100, 100));
        helper.setText(R.id.tv_categories_name,item.getCat_name());
        RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle transitionBundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                // The position is read when the tap happens, not when the view is bound, so it
                // reflects where the recycled view sits now.
                if(helper.getLayoutPosition()!=categories.size()-1){
                    Intent intent=new Intent(context,ShopListActivity.class);
                    // Both ids are turned into strings by joining them with "", so the receiving
                    // screen reads them as string extras.
                    intent.putExtra("cat_id",""+item.getCat_id());
                    intent.putExtra("pcat_id",""+item.getParent_id());
                    intent.putExtra("cat_name",item.getCat_name());
                    context.startActivity(intent,transitionBundle);
                }else {
                    Intent intent=new Intent(context,AllCategoriesActivity.class);
                    context.startActivity(intent,transitionBundle);
                }

            }
        });
    }
}

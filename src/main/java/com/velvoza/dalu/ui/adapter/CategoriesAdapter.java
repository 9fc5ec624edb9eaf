/*
 * Shows each Category as a cell in a horizontal strip: it loads the image with FrescoHelper, sets
 * the title, sizes the cell so about four and a half cells fit across the screen, and opens the
 * category's URL through JsToJumpUtil when the cell is tapped. Width and edge margins are worked
 * out again on every bind, because only the first and last positions get an extra 16dp inset at
 * the screen edges.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Category;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.ScreenUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CategoriesAdapter extends BaseQuickAdapter<Category,BaseViewHolder>{

    private Context context;

    public CategoriesAdapter(Context context, @LayoutRes int layoutResId, List<Category> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper,  final Category item) {
        FrescoHelper.loadFrescoImage((FrescoImageView) helper.getView(R.id.iv_categories_icon), item.getImage(), 0, false, new Point(100, 100));
        helper.setText(R.id.tv_categories_name,item.getTitle());
        // Width is (screen width minus 16dp) divided by 4.5. For example, a 1080px screen at
        // density 3 gives (1080-48)/4.5 = 229px, so half of a cell still shows at the right edge.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) ((ScreenUtils.getScreenWidth(context)- DensityUtils.dip2px(context, 16))/4.5f), RecyclerView.LayoutParams.WRAP_CONTENT);
        // A new LayoutParams is built on each bind, so a recycled view loses any margin it had at
        // its old position. With a single item, only the left margin applies, because the first
        // branch wins.
        if(helper.getLayoutPosition()==0){
            lp.setMargins(DensityUtils.dip2px(context, 16),0,0,0);
        }else if(helper.getLayoutPosition()==getItemCount()-1){
            lp.setMargins(0,0,DensityUtils.dip2px(context, 16),0);
        }
        helper.itemView.setLayoutParams(lp);
        // throttleFirst drops repeat taps that come within one second, so a quick double tap opens
        // the page once.
        RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                JsToJumpUtil.JsTo(item.getUrl(),context,"",false);
            }
        });
    }
}

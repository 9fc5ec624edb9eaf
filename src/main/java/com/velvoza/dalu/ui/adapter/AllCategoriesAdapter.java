/*
 * Renders each top-level category as an image above a grid of tag labels for its subcategories.
 * Tapping the image or any tag opens ShopListActivity with a slide-in animation, passing the
 * tapped category's id and parent id, plus its name when one is present. Each click stream is
 * throttled so only the first tap in any one-second window is acted on. The inflater made in the
 * constructor is reused by every tag view the inner TagAdapter creates.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Categories;
import com.velvoza.dalu.bean.Category;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.ui.activity.ShopListActivity;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.ScreenUtils;
import com.velvoza.dalu.view.flowlayout.GridTagFlowLayout;
import com.velvoza.dalu.view.flowlayout.TagAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AllCategoriesAdapter extends BaseQuickAdapter<Categories, BaseViewHolder> {

    private Context context;
    /**
     * Created once from the constructor's context and reused on every bind, so tag inflation
     * doesn't look up a new inflater each time.
     */
    LayoutInflater mInflater;

    public AllCategoriesAdapter(Context context, @LayoutRes int layoutResId, List<Categories> data) {
        super(layoutResId, data);
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    protected void convert(BaseViewHolder helper, final Categories item) {

        // An empty image URL skips the load call entirely, so no request is made with an empty
        // address.
        if (!TextUtils.isEmpty(item.getImage())) {
            FrescoHelper.loadFrescoImage((FrescoImageView) helper.getView(R.id.iv_cate),
                    item.getImage(), R.drawable.default_load_pic, false);
        }

        // A new click subscription is made on every bind. throttleFirst passes the first click and
        // drops the rest for one second, which stops a double tap from starting the activity
        // twice.
        RxView.clicks(helper.getView(R.id.iv_cate))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_no_anim)
                                .toBundle();
                        Intent intent = new Intent(context, ShopListActivity.class);
                        // Both ids are turned into strings by concatenating with "", so the
                        // receiving activity must read them as String extras.
                        intent.putExtra("cat_id", "" + item.getCat_id());
                        intent.putExtra("pcat_id", "" + item.getParent_id());
                        // cat_name is only put when non-empty, so a missing name reaches the
                        // activity as an absent extra rather than an empty string.
                        if (!TextUtils.isEmpty(item.getCat_name())) {
                            intent.putExtra("cat_name", item.getCat_name());
                        }
                        context.startActivity(intent, options);
                    }
                });

        final GridTagFlowLayout flowLayout = helper.getView(R.id.tag_cate);
        // A fresh TagAdapter is built on each bind over this item's subcategory list and handed to
        // the flow layout.
        TagAdapter<Category> adapter = new TagAdapter<Category>(item.getCategories()) {

            @Override
            public View getView(ViewGroup parent, int position, final Category o) {

                // Inflated against flowLayout with attachToRoot false so the flow layout adds the
                // view itself. The parent is only used to resolve layout parameters, which the
                // next line replaces anyway.
                TextView tv = (TextView) mInflater.inflate(R.layout.item_all_categories_tag, flowLayout, false);
                // Four tags share the screen width minus 72dp. For example, a 1080 px screen at
                // density 3 gives 72dp = 216 px, so each tag is (1080 - 216) / 4 = 216 px wide.
                tv.setLayoutParams(new FrameLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 72)) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setText(o.getCat_name());
                RxView.clicks(tv)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                Bundle options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_no_anim)
                                        .toBundle();
                                Intent intent = new Intent(context, ShopListActivity.class);
                                // Same extras as the category image click, but taken from the
                                // tapped subcategory.
                                intent.putExtra("cat_id", "" + o.getCat_id());
                                intent.putExtra("pcat_id", "" + o.getParent_id());
                                if (!TextUtils.isEmpty(o.getCat_name())) {
                                    intent.putExtra("cat_name", o.getCat_name());
                                }
                                context.startActivity(intent, options);
                            }
                        });
                return tv;
            }

        };
        flowLayout.setAdapter(adapter);

    }

}

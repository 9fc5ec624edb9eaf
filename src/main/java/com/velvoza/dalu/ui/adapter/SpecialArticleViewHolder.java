/*
 * Holds one Special section in an outer list: a title, a more link and a nested vertical
 * RecyclerView of articles. The constructor builds the nested list once and attaches a
 * RecycledViewPool passed in by the caller. refreshData then sets the title, rewires the more link
 * to the section's more_url, and swaps the section's articles into the inner ImageAdapter. Tapping
 * an article or the more link hands its URL to JsToJumpUtil with the holder's context.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Article;
import com.velvoza.dalu.bean.Special;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 文章
 */
public class SpecialArticleViewHolder extends BaseHolder<Special> {

    /**
     * This is the empty list the inner adapter starts with. refreshData replaces the adapter's
     * data with the section's own article list.
     */
    private List<Article> list = new ArrayList<>();
    //垂直排列布局
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView textView, more;
    private ImageAdapter adapter;

    public SpecialArticleViewHolder(int layoutId, ViewGroup parent, int tag, RecyclerView.RecycledViewPool pool) {
        super(layoutId, parent, tag);
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_img);
        textView = (TextView) itemView.findViewById(R.id.tv_title);
        more = (TextView) itemView.findViewById(R.id.tv_more);
        recyclerView.setLayoutManager(layoutManager);
        // The pool can be shared with other nested lists, so row view types must not collide
        // across them; see getItemViewType.
        recyclerView.setRecycledViewPool(pool);

        adapter = new ImageAdapter(itemView.getContext(), R.layout.item_special_article, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData(final Special data, int position) {
        super.refreshData(data, position);

        textView.setText(data.getSpec_name());
        // This is subscribed on every refresh. Because RxView.clicks installs the view's click
        // listener, only the newest section's more_url is used after the holder is rebound.
        RxView.clicks(more).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                JsToJumpUtil.JsTo(data.getMore_url(), itemView.getContext(),"",false);
            }
        });

        adapter.setNewData(data.getArticles());

    }

    //文章适配器
    public class ImageAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

        private Context context;

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<Article> data) {
            super(layoutResId, data);
            this.context = context;
        }

        /**
         * Returns 321 for every position, a type distinct from the discount cards' 205. In a
         * shared pool, article row views are therefore not handed to the discount list.
         */
        @Override
        public int getItemViewType(int position) {
            return 321;
        }

        @Override
        protected void convert(BaseViewHolder helper, final Article item) {
            FrescoImageView imageView = (FrescoImageView) helper.getView(R.id.iv_article);
            // Uses the outer holder's itemView context rather than the stored context field; both
            // come from the same itemView in the constructor.
            FrescoHelper.loadFrescoImage(imageView, item.getThumb(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);
            helper.setText(R.id.tv_article_title, item.getTitle());
            helper.setText(R.id.tv_article_content, item.getSummary());

            RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    JsToJumpUtil.JsTo(item.getUrl(), itemView.getContext(), "",false);
                }
            });

        }
    }

}

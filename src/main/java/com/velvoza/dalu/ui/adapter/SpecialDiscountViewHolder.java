/*
 * Holds a time-limited discount section: a title and a nested horizontal RecyclerView of shop
 * cards, each with a live countdown. refreshData pushes the section's shops into the inner
 * ImageAdapter, whose setNewData restarts a one-second timer on the main thread. convert records,
 * by layout position, each card's countdown TextView and its Shop in two maps. Every tick rewrites
 * the text of each recorded view that is still tagged with its shop's id. The timer ends when the
 * next setNewData unsubscribes it or when the host RxAppCompatActivity is destroyed.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.Special;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.ScreenUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 限时抢购
 */
public class SpecialDiscountViewHolder extends BaseHolder<Special> {

    private List<Shop> list = new ArrayList<>();
    //水平排列布局
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView textView, more;
    private ImageAdapter adapter;

    public SpecialDiscountViewHolder(int layoutId, ViewGroup parent, int tag, RecyclerView.RecycledViewPool pool) {
        super(layoutId, parent, tag);
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_img);
        textView = (TextView) itemView.findViewById(R.id.tv_title);
        more = (TextView) itemView.findViewById(R.id.tv_more);
        // The more link is hidden, so this section offers no more_url action.
        more.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRecycledViewPool(pool);

        adapter = new ImageAdapter(itemView.getContext(), R.layout.item_special_discount, list);
        recyclerView.setAdapter(adapter);
    }

    // 优惠商家
    @Override
    public void refreshData(final Special data, int position) {
        super.refreshData(data, position);

        textView.setText(data.getSpec_name());

        adapter.setNewData(data.getShops());

    }

    //商家适配器，带倒计时
    public class ImageAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> {

        private Context context;

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<Shop> data) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            return 205;
        }

        /**
         * This is the running countdown timer. setNewData unsubscribes the old one before starting
         * another, so at most one runs per adapter.
         */
        private Subscription subscription;
        /**
         * Both maps are keyed by layout position and filled in convert. The timer pairs a
         * position's TextView with the Shop bound at that same position.
         */
        private Map<Integer, TextView> holds = new HashMap<>();
        private Map<Integer, Shop> shops = new HashMap<>();

        @Override
        public void setNewData(@Nullable List<Shop> data) {
            // Clearing first keeps views and shops from the previous list from being counted down
            // against the new data.
            holds.clear();
            shops.clear();
            super.setNewData(data);
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // interval emits 0, 1, 2 and so on, the first one after a second, on the main thread
            // so TextViews can be touched. The cast requires the context to be an
            // RxAppCompatActivity; any other context throws ClassCastException.
            subscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .compose(((RxAppCompatActivity) context).<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Iterator iter = holds.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                TextView textView = (TextView) entry.getValue();
                                Long time = shops.get(entry.getKey()).getLeft_time();
                                // The tag check skips a TextView that has since been rebound to
                                // another shop, so a recycled view shows only its current shop's
                                // countdown.
                                if (textView.getTag() != null && textView.getTag().equals(String.valueOf(shops.get(entry.getKey()).getShop_id()))) {
                                    // The text is the left time minus the ticks elapsed. With a
                                    // left time of 3600, the third tick (aLong 2) shows
                                    // timeText(3598).
                                    textView.setText(AbDateUtil.timeText(time - aLong));
                                }
                            }
                        }
                    });
        }

        @Override
        protected void convert(BaseViewHolder helper, final Shop item) {
            FrescoImageView imageView = (FrescoImageView) helper.getView(R.id.image_discount);
            // Width is (screen width minus 36dp) / 2.5. On a 1080px screen at 3x density that is
            // (1080 - 108) / 2.5 = 388px.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) ((ScreenUtils.getScreenWidth(itemView.getContext())-DensityUtils.dip2px(itemView.getContext(), 36))/2.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first card gets a 16dp left margin and middle cards get 10dp left. The last card
            // gets 10dp left plus 16dp right, so the strip ends with the same 16dp edge gap it
            // starts with.
            if (helper.getLayoutPosition() == 0) {
                layoutParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 16), 0, 0, 0);
            } else if (helper.getLayoutPosition() < getItemCount() - 1) {
                layoutParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 10), 0, 0, 0);
            } else {
                layoutParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 10), 0, DensityUtils.dip2px(itemView.getContext(), 16), 0);
            }
            helper.itemView.setLayoutParams(layoutParams);

            FrescoHelper.loadFrescoImage(imageView, item.getBanner(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);
            helper.setText(R.id.tv_name, item.getShop_name());
            RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    JsToJumpUtil.JsTo(item.getUrl(), itemView.getContext(), "",false);
                }
            });

            helper.setText(R.id.tv_label, item.getLabel());
            TextView textView = helper.getView(R.id.left_time);
            // Stores the shop id as a String. The timer compares against this value to confirm the
            // view still belongs to the shop.
            textView.setTag(item.getShop_id() + "");
            holds.put(helper.getLayoutPosition(), textView);
            shops.put(helper.getLayoutPosition(), item);
        }
    }

}

/*
 * Binds a list of shops and lets a logged-in user star or unstar each one from its row. A tap sets
 * the checkbox to the target state at once, disables it, and sends a request through HttpManager.
 * The shared star and unstar listeners then update the Shop and post a StarEvent. Every registered
 * adapter receives that event in onEvent, marks matching shops in its own list, and redraws unless
 * it sent the event itself. The adapter registers with EventBus in the constructor and unregisters
 * when detached from its RecyclerView. The context must be an RxAppCompatActivity, because the
 * requests cast it to one.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Privilege;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.event.StarEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.activity.LoginActivity;
import com.velvoza.dalu.ui.activity.ShopDetailActivity;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.frescotextview.SimpleDraweeSpanTextView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class ShopListAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> {

    private Context context;
    /**
     * 15dp in pixels. It is the size passed with each privilege icon, and 1.2 times it sets the
     * tag line height; at density 3 that is 45px and 54px.
     */
    private int width;
    /**
     * rowCheckBox and shop hold the row of the latest star tap. Each request points them back at its
     * own row before the shared HTTP listeners read them when a response arrives.
     */
    private CheckBox rowCheckBox;
    private Shop shop;
    /**
     * The same list handed to the base adapter. onEvent changes is_star on these objects directly.
     */
    private List<Shop> list;

    public ShopListAdapter(Context context, @LayoutRes int layoutResId, List<Shop> list) {
        super(layoutResId, list);
        this.context = context;
        this.list = list;
        width = DensityUtils.dip2px(context, 15);
        // Pairs with the unregister in onDetachedFromRecyclerView.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Shop item) {
        //id setText  image  checkbox tagtextview 评分  价格  地址 距离
        FrescoImageView imageView = (FrescoImageView) holder.getView(R.id.image_shop);
        FrescoHelper.loadFrescoTopRadiusImage(imageView, item.getBanner(), R.drawable.default_load_pic,DensityUtils.dip2px(context, 2),false,new Point(510,228));
        TextView textView = (TextView) holder.getView(R.id.tv_shop_name);
        textView.setText(item.getShop_name());
        // Only pledge_flag 1 shows the badge. The else branch clears the drawable so a recycled
        // row does not keep a previous shop's badge.
        if (item.getPledge_flag() == 1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_good_shop, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.setRating(R.id.rtb_shop_score,item.getScore());
        holder.setText(R.id.tv_shop_per,"¥"+item.getPer_capita()+"/人均");
        holder.setText(R.id.tv_shop_address,item.getBizarea_name());
        holder.setText(R.id.tv_shop_distance,item.getDistance_text());

        // Only is_star 1 counts as starred. Any other value shows the box unchecked.
        if (item.getIs_star() == 1) {
            holder.setChecked(R.id.cb_collect, true);
        } else {
            holder.setChecked(R.id.cb_collect, false);
        }

        LinearLayout layout = (LinearLayout) holder.getView(R.id.tagLayout);
        // Recycled rows still hold the previous shop's tag views. Clearing first keeps the tags
        // from piling up across binds.
        layout.removeAllViews();
        for (final Privilege o : item.getPrivileges()) {
            SimpleDraweeSpanTextView textView1 = new SimpleDraweeSpanTextView(context);
            textView1.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 1.2f)));
            textView1.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView1.setSingleLine(true);
            textView1.setEllipsize(TextUtils.TruncateAt.END);
            AppUtil.updateText(context, textView1, "  " + o.getTitle(), o.getIcon(), width);
            layout.addView(textView1);
        }
        // The CheckBox toggles itself before this click handler runs, so the handler decides by
        // is_star rather than by the box's current state.
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_collect);
        RxView.clicks(checkBox)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (SPUtils.getUser(context) != null) {
                            // The box is disabled until a response arrives, so the same row cannot
                            // start a second request meanwhile. The listeners enable it again.
                            rowCheckBox = checkBox;
                            checkBox.setEnabled(false);
                            shop = item;
                            // The box is set to the target state right away. On failure, onError
                            // restores it from is_star, which still holds the old value.
                            if (item.getIs_star() == 1) {
                                checkBox.setChecked(false);
                                doUnStar(item.getShop_id());
                            } else {
                                checkBox.setChecked(true);
                                doStar(item.getShop_id());
                            }

                        } else {
                            // With no logged-in user, this reverses the toggle the tap already
                            // made, and the login screen opens instead.
                            checkBox.setChecked(checkBox.isChecked() ? false : true);
                            Bundle options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent, options);
                        }
                    }
                });
        RxView.clicks(holder.getView(R.id.tv_order))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        OrderUtils.order(context,item);
                    }
                });
        // A tap on the row opens ShopDetailActivity with the shop, parent category, category and
        // business area ids.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(context, ShopDetailActivity.class);
                        intent.putExtra("shop_id", item.getShop_id());
                        intent.putExtra("pcat_id",item.getPcat_id());
                        intent.putExtra("cat_id",item.getCat_id());
                        intent.putExtra("bizarea_id",item.getBizarea_id());
                        context.startActivity(intent, options);
                    }
                });
    }


    /**
     * One map is reused for every star request. Each call overwrites the same two keys, so it
     * never holds more than shop_id and from.
     */
    private Map<String, String> starParams = new HashMap<>();
    private HttpOnNextListener starListener = new HttpOnNextListener() {
        @Override
        public void onNext(Object o) {
            // Runs after forRow has pointed rowCheckBox and shop at the requesting row. The event
            // carries this adapter as its source, so onEvent here skips the redraw while other
            // adapters refresh.
            rowCheckBox.setEnabled(true);
            shop.setIs_star(1);
            EventBus.getDefault().post(new StarEvent(ShopListAdapter.this,shop.getShop_id(),1));
            Toasty.success(context,"收藏成功").show();
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            // On failure the checkbox is enabled again and shows is_star, which keeps its previous value.
            rowCheckBox.setEnabled(true);
            rowCheckBox.setChecked(shop.getIs_star() == 1);
            Toasty.error(context,e.getMessage()).show();
        }
    };
    private Map<String, String> unstarParams = new HashMap<>();
    private HttpOnNextListener unstarListener = new HttpOnNextListener() {
        @Override
        public void onNext(Object o) {
            rowCheckBox.setEnabled(true);
            shop.setIs_star(0);
            EventBus.getDefault().post(new StarEvent(ShopListAdapter.this,shop.getShop_id(),0));
            Toasty.success(context,"已取消收藏").show();
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            rowCheckBox.setEnabled(true);
            rowCheckBox.setChecked(shop.getIs_star() == 1);
            Toasty.error(context,e.getMessage()).show();
        }
    };

    /**
     * Delivered on the main thread, so notifyDataSetChanged can be called directly.
     */
    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void onEvent(StarEvent event){
        // Every shop with a matching id is updated, including duplicates. For example, if adapter
        // A stars shop 7, any other adapter listing shop 7 sets is_star to 1 and redraws. A only
        // updates its model, because its checkbox already shows the new state.
        for (Shop shop : list) {
            if (shop.getShop_id() == event.shop_id){
                shop.setIs_star(event.is_star);
            }
        }
        if (event.adapter != null){
            if (event.adapter != this){
                notifyDataSetChanged();
            }
        }else {
            notifyDataSetChanged();
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Points rowCheckBox and shop back at the row of one request before the shared listener runs.
     */
    private HttpOnNextListener forRow(final HttpOnNextListener listener, final CheckBox box, final Shop row) {
        return new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                rowCheckBox = box;
                shop = row;
                listener.onNext(o);
            }

            @Override
            public void onError(HttpException e) {
                rowCheckBox = box;
                shop = row;
                listener.onError(e);
            }
        };
    }

    /**
     * Must run after rowCheckBox and shop are set to the tapped row, because forRow captures their
     * values at this call. The click handler sets them just before calling.
     */
    public void doStar(int shop_id) {
        starParams.put("shop_id", "" + shop_id);
        starParams.put("from", "list");
        RequestApi api = new RequestApi((RxAppCompatActivity) context, forRow(starListener, rowCheckBox, shop), starParams, "v2/user/star/shop1", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }
    public void doUnStar(int shop_id) {
        unstarParams.put("shop_id", "" + shop_id);
        unstarParams.put("from", "cancel");
        // Uses a different endpoint and a from value of "cancel", but follows the same row capture
        // and response handling as doStar.
        RequestApi api = new RequestApi((RxAppCompatActivity) context, forRow(unstarListener, rowCheckBox, shop), unstarParams, "v2/user/star/shop", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }
}

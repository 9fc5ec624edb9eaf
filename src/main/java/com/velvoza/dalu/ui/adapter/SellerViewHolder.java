/*
 * Binds a Shop into a list row: banner, name with a badge when the pledge flag is 1, per-head
 * price, area, distance, rating and one line per privilege. Throttled clicks open shop detail,
 * start an order, or toggle the favourite. The toggle checks login, disables the CheckBox, sets it
 * to the target state, stores the bound shop in the shop field and sends a star or unstar request.
 * The listener callbacks then re-enable the box and either record the new star state and post a
 * StarEvent, or reset the box from the unchanged state and show the error.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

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
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 商家viewholder
 */
public class SellerViewHolder extends BaseHolder<Shop>
{

    //收藏状态
    private Shop                         shop;
    /**
     * On success sets is_star to 1 on the stored shop and posts a StarEvent with the adapter, shop
     * id and 1.
     */
    private HttpOnNextListener           starListener        = new HttpOnNextListener() {
        @Override
        public void onNext(Object resulte) {
            // The click handler disabled the box before sending; each callback re-enables it so
            // the next toggle can start.
            checkBox.setEnabled(true);

            shop.setIs_star(1);

            EventBus.getDefault().post(new StarEvent(adapter, shop.getShop_id(), 1));

            Toasty.success(checkBox.getContext(), "收藏成功").show();
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            checkBox.setEnabled(true);
            // is_star is still the pre-click value here, so this returns the box to how it looked
            // before the click.
            checkBox.setChecked(shop.getIs_star() == 1);
            Toasty.error(checkBox.getContext(), e.getMessage()).show();
        }
    };
    private HttpOnNextListener           unstarListener      = new HttpOnNextListener() {
        @Override
        public void onNext(Object resulte) {
            checkBox.setEnabled(true);
            // Unstar success mirrors star success, recording 0 and posting the event with 0.
            shop.setIs_star(0);

            EventBus.getDefault().post(new StarEvent(adapter, shop.getShop_id(), 0));

            Toasty.success(checkBox.getContext(), "已取消收藏").show();
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            checkBox.setEnabled(true);
            checkBox.setChecked(shop.getIs_star() == 1);
            Toasty.error(checkBox.getContext(), e.getMessage()).show();
        }
    };
    /**
     * Maps are reused across requests; put overwrites the same two keys each time, so no stale
     * values linger.
     */
    private Map<String, String>          starParams          = new HashMap<>();
    private Map<String, String>          unstarParams        = new HashMap<>();
    /**
     * Sent inside every StarEvent this holder posts.
     */
    private RecyclerView.Adapter<BaseHolder> adapter;
    /**
     * Holds 15 dp converted to pixels; it sizes each privilege icon, and privilege lines are 1.2
     * times as tall, so 30 px gives 36 px lines.
     */
    private int                          width;
    private FrescoImageView              shopImg;
    private TextView                     shopName;
    private TextView                     perCapita;
    private TextView                     address;
    private TextView                     distance;
    private RatingBar ratingBar;
    private LinearLayout                 privileges;

    private TextView     tv_order;
    private CheckBox     checkBox;

    public SellerViewHolder(RecyclerView.Adapter<BaseHolder> adapter, int resId, ViewGroup parent, int type) {
        super(resId, parent, type);
        this.adapter = adapter;
        width = DensityUtils.dip2px(itemView.getContext(), 15);

        tv_order = (TextView) itemView.findViewById(R.id.tv_order);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_collect);
        shopImg = (FrescoImageView) itemView.findViewById(R.id.image_shop);
        shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
        address = (TextView) itemView.findViewById(R.id.tv_shop_address);
        distance = (TextView) itemView.findViewById(R.id.tv_shop_distance);
        perCapita = (TextView) itemView.findViewById(R.id.tv_shop_per);
        ratingBar = (RatingBar) itemView.findViewById(R.id.rtb_shop_score);
        privileges = (LinearLayout) itemView.findViewById(R.id.tagLayout);

    }

    @Override
    public void refreshData(final Shop data, int position) {
        super.refreshData(data, position);


        // Rounds only the top corners by 2 dp and requests a 510 by 228 size from the loader.
        FrescoHelper.loadFrescoTopRadiusImage(shopImg, data.getBanner(), R.drawable.default_load_pic,
                DensityUtils.dip2px(itemView.getContext(),2), false,new Point(510,228));


        if (data.getIs_star() == 1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }


        shopName.setText(data.getShop_name());
        // The else clears the badge so a reused row does not keep it from an earlier shop.
        if (data.getPledge_flag() == 1){
            shopName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_good_shop, 0);
        }else {
            shopName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // A per-head value of 88 shows as "¥88/人均".
        perCapita.setText("¥" + data.getPer_capita() + "/人均");
        address.setText(data.getBizarea_name());
        distance.setText(data.getDistance_text());

        ratingBar.setRating(data.getScore());


        // Old lines are removed first because the holder is reused; getPrivileges must not return
        // null, since the loop dereferences it.
        privileges.removeAllViews();
        for (Privilege privilege : data.getPrivileges()) {
            SimpleDraweeSpanTextView textView = new SimpleDraweeSpanTextView(itemView.getContext());
            textView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 1.2f)));
            textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Two leading spaces separate the icon from the title; the icon URL and width are
            // handed to AppUtil.updateText.
            AppUtil.updateText(itemView.getContext(), textView, "  " + privilege.getTitle(), privilege.getIcon(), width);
            privileges.addView(textView);
        }


        // The shop detail screen receives shop, parent category, category and business area ids.
        RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid) {

                Bundle options = ActivityOptionsCompat.makeCustomAnimation(itemView.getContext(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();


                Intent intent = new Intent(itemView.getContext(), ShopDetailActivity.class);
                intent.putExtra("shop_id", data.getShop_id());
                intent.putExtra("pcat_id", data.getPcat_id());
                intent.putExtra("cat_id", data.getCat_id());
                intent.putExtra("bizarea_id", data.getBizarea_id());

                itemView.getContext().startActivity(intent, options);
            }
        });

        RxView.clicks(tv_order).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                OrderUtils.order(tv_order.getContext(), data);
            }
        });


        // Clicking a CheckBox toggles it before this listener runs, so each branch sets the state
        // itself.
        RxView.clicks(checkBox).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                //判断用户是否已经登陆
                if (SPUtils.getUser(itemView.getContext()) != null) {
                    // Disabled until a listener callback, so a second toggle cannot start while a
                    // request is in flight.
                    checkBox.setEnabled(false);

                    // The listeners are fields and not closures, so this field tells them which
                    // Shop to update.
                    shop = data;
                    // The choice comes from the shop's recorded star state, not the box, and the
                    // box is set at once to the expected result.
                    if (data.getIs_star() == 1) {
                        checkBox.setChecked(false);
                        doUnStar(data.getShop_id());
                    } else {
                        checkBox.setChecked(true);
                        doStar(data.getShop_id());
                    }
                } else {
                    // Not logged in: flips the box back to its state before the click, then opens
                    // login from the bottom.
                    checkBox.setChecked(checkBox.isChecked() ? false : true);
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(itemView.getContext(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(itemView.getContext(), LoginActivity.class);
                    itemView.getContext().startActivity(intent, options);
                }
            }
        });

    }

    /**
     * Sends shop id with from=home; the row's context must be an RxAppCompatActivity or the cast
     * throws ClassCastException.
     */
    public void doStar(int shop_id) {

        starParams.put("shop_id", "" + shop_id);
        starParams.put("from", "home");
        RequestApi requestApi = new RequestApi((RxAppCompatActivity) itemView.getContext(), starListener, starParams, "v2/user/star/shop1", false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    /**
     * Same request shape as doStar but with from=cancel, a different path and the unstar listener.
     */
    public void doUnStar(int shop_id) {
        unstarParams.put("shop_id", "" + shop_id);
        unstarParams.put("from", "cancel");
        RequestApi requestApi = new RequestApi((RxAppCompatActivity) itemView.getContext(), unstarListener, unstarParams, "v2/user/star/shop", false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }
}

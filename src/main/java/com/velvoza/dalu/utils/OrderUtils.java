/*
 * Gates each booking entry point behind login and membership checks before opening the order
 * screen or a phone-booking dialog. Each public entry reads the stored user first; with no user it
 * opens the login screen. With a user, the quick, list and detail paths ask the server whether an
 * order is already pending. If one is, they show it and continue only from that dialog's dismiss
 * callback. The continuation opens the add-order screen with a shop id, shows a membership-expired
 * dialog that offers booking anyway or joining, or, for quick booking, offers a direct call or a
 * server callback.
 */
package com.velvoza.dalu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.OrderStatus;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.ShopDetail;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.Api.Url;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.activity.AddOrderActivity;
import com.velvoza.dalu.ui.activity.LoginActivity;
import com.velvoza.dalu.ui.activity.MemberActivity;
import com.velvoza.dalu.view.HasOrderDialog;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Holds only static helpers and keeps no state between calls; each invocation re-reads the user
 * and builds fresh listeners and dialogs.
 */
public class OrderUtils {

    /**
    * 描述：快速预定弹框方法
    **/
    public static void showFastOrderDialog(final Context context)
    {
        final User user = SPUtils.getUser(context);
        // Runs when the pending-order query answers; quick booking continues from here, either
        // straight away or after the pending-order dialog is closed.
        HttpOnNextListener<OrderStatus> listener=new HttpOnNextListener<OrderStatus>() {

            @Override
            public void onNext(OrderStatus orderStatus) {

                // Status 1 is the only value treated as an existing order; any other status goes
                // straight on to quick booking.
                if (orderStatus.getStatus()==1) {

                    HasOrderDialog hasOrderDialog = new HasOrderDialog(context,orderStatus);
                    hasOrderDialog.show();
                    // The dismiss listener is attached after show(); fastOrder is reached from its
                    // onEvent callback, so quick booking resumes only once that dialog reports
                    // dismissal.
                    hasOrderDialog.setOnDismissListener(new HasOrderDialog.onDismissListener() {
                        @Override
                        public void onEvent() {
                            fastOrder(context,user);
                        }
                    });
                }else {
                    fastOrder(context,user);
                }

            }

            @Override
            public void onError(HttpException e) {
                // The base handler runs first, then the error text is shown as a toast; no booking
                // dialog follows a failed query.
                super.onError(e);
                Toasty.error(context,e.getMessage()).show();
            }
        };
        // A null user means nobody is logged in, which sends the user to the login screen instead
        // of querying the server.
        if (user!=null)
        {
            // The cast throws ClassCastException unless the context is an RxAppCompatActivity;
            // this request overload is given no parameter map, only the endpoint.
            RequestApi mRequestApi = new RequestApi((RxAppCompatActivity)context,listener,Url.HAS_ORDER,false,false);
            HttpManager.getInstance().doHttpDeal(mRequestApi);
        }else {
            // The login screen opens with the slide-in-from-bottom enter animation, matching the
            // order screen's transition.
            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                    .slide_out_no_anim).toBundle();
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent, bundle);
        }
    }

    /**
    * 描述：预定方法
    **/
    public static void order(final Context context,final Shop shop)
    {
        final User user = SPUtils.getUser(context);
        // Same pending-order check as quick booking, but the continuation is valivateOrder with
        // the list item's Shop.
        HttpOnNextListener<OrderStatus> listener=new HttpOnNextListener<OrderStatus>() {

            @Override
            public void onNext(OrderStatus orderStatus) {

                if (orderStatus.getStatus()==1) {

                    HasOrderDialog hasOrderDialog = new HasOrderDialog(context,orderStatus);
                    hasOrderDialog.show();
                    hasOrderDialog.setOnDismissListener(new HasOrderDialog.onDismissListener() {
                        @Override
                        public void onEvent() {
                            valivateOrder(context,shop,user);
                        }
                    });
                }else {
                    valivateOrder(context,shop,user);
                }

            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(context,e.getMessage()).show();
            }
        };
        if (user!=null)
        {
            RequestApi mRequestApi = new RequestApi((RxAppCompatActivity)context,listener,Url.HAS_ORDER,false,false);
            HttpManager.getInstance().doHttpDeal(mRequestApi);
        }else {
            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                    .slide_out_no_anim).toBundle();
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent, bundle);
        }
    }

    /**
    * 描述： 判断进点详情的预定方法显示不同的dialog
    **/
    public static void detailOrder(final Context context,final ShopDetail shop)
    {
        final User user = SPUtils.getUser(context);
        // Same pending-order check again, this time for the shop detail page, handing the
        // ShopDetail on to valivateDetialOrder.
        HttpOnNextListener<OrderStatus> listener=new HttpOnNextListener<OrderStatus>() {

            @Override
            public void onNext(OrderStatus orderStatus) {

                if (orderStatus.getStatus()==1) {

                    HasOrderDialog hasOrderDialog = new HasOrderDialog(context,orderStatus);
                    hasOrderDialog.show();
                    hasOrderDialog.setOnDismissListener(new HasOrderDialog.onDismissListener() {
                        @Override
                        public void onEvent() {
                            valivateDetialOrder(context,shop,user);
                        }
                    });
                }else {
                    valivateDetialOrder(context,shop,user);
                }

            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(context,e.getMessage()).show();
            }
        };
        // Reaching valivateDetialOrder through this request is what guarantees it a non-null user.
        if (user!=null)
        {
            RequestApi mRequestApi = new RequestApi((RxAppCompatActivity)context,listener,Url.HAS_ORDER,false,false);
            HttpManager.getInstance().doHttpDeal(mRequestApi);
        }else {
            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                    .slide_out_no_anim).toBundle();
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent, bundle);
        }
    }
    
    /**
    * 描述：按店铺id预定
    **/
    public static void jsOrder(final Context context,final int shop_id)
    {
        final User user = SPUtils.getUser(context);
        // Unlike the other entry points this skips the pending-order query and goes straight to
        // the membership check with a bare shop id.
        if (user!=null)
        {
            // A true result from compareDate on the membership end value opens the order screen
            // directly; a false one shows the expired-membership dialog.
            if (AbDateUtil.compareDate(user.getVip_end()))
            {
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                        .slide_out_no_anim).toBundle();
                Intent intent = new Intent(context, AddOrderActivity.class);
                // The shop id travels as an int extra under the key "shop_id", the same key the
                // other booking paths use.
                intent.putExtra("shop_id",shop_id);
                context.startActivity(intent, bundle);
            }else
            {

                final MaterialDialog mDialog = new MaterialDialog(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_end, null);
                mDialog.setContentView(dialogView);

                // Tapping outside closes the dialog just like the close icon, with no booking and
                // no navigation.
                mDialog.setCanceledOnTouchOutside(true);
                TextView title= ButterKnife.findById(dialogView,R.id.title);
                TextView message= ButterKnife.findById(dialogView,R.id.message);
                ImageView close= ButterKnife.findById(dialogView,R.id.close);
                Button btn_nav= ButterKnife.findById(dialogView,R.id.btn_nav);
                Button btn_vip= ButterKnife.findById(dialogView,R.id.btn_positive);
                title.setText("会员到期");
                // The end value is treated as seconds: multiplying by the long literal 1000L gives
                // milliseconds in long arithmetic, so 2,000,000,000 becomes 2,000,000,000,000
                // without int overflow before it is formatted as year, month and day.
                message.setText("您的VIP会员已于"+
                        AbDateUtil.getStringByFormat(user.getVip_end() * 1000L, "yyyy年MM月dd日")+
                        "过期\n预订无法享受款待宝会员优惠权益\n开通会员即可享受所有权益");
                // throttleFirst keeps only the first tap in each one-second window, so a double
                // tap cannot dismiss twice or start the next screen twice.
                RxView.clicks(close).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        mDialog.dismiss();

                    }
                });

                //一键预定点击事件
                RxView.clicks(btn_nav).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        // Booking still goes ahead although membership has lapsed; the dialog is
                        // closed before the order screen starts.
                        mDialog.dismiss();

                        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                                .slide_out_no_anim).toBundle();
                        Intent intent = new Intent(context, AddOrderActivity.class);
                        intent.putExtra("shop_id",shop_id);
                        context.startActivity(intent, bundle);

                    }
                });

                //开通会员按钮
                RxView.clicks(btn_vip).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        mDialog.dismiss();
                        // The membership screen slides in from the right, unlike the order and
                        // login screens which slide up from the bottom.
                        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_right,R.anim
                                .slide_out_no_anim).toBundle();
                        Intent intent = new Intent(context, MemberActivity.class);
                        context.startActivity(intent, bundle);

                    }
                });

                // show() comes last, once every click subscription is in place.
                mDialog.show();
            }
        }else {
            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                    .slide_out_no_anim).toBundle();
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent, bundle);
        }
    }

    /**
    * 描述：预定时的接口请求
    **/
    public static void fastOrder(final Context context,final User user)
    {
        Map<String,String> map = new HashMap<>();
        // Coordinates come from the application singleton and are turned into strings by appending
        // an empty string, because the request map holds only strings.
        map.put("longitude", MyApplication.getInstance().getLongitude()+"");
        map.put("latitude", MyApplication.getInstance().getLatitude()+"");
        //创建回调
        HttpOnNextListener<String> mListener=new HttpOnNextListener<String>() {

            @Override
            public void onNext(String str) {
                // OrderEvent(0) is posted on the default EventBus so any registered subscriber can
                // react to the new booking; the success toast follows.
                EventBus.getDefault().post(new OrderEvent(0));

                Toasty.success(context,"预订成功，请注意接听客户回电").show();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(context,e.getMessage()).show();
            }
        };

        // The request is built now but sent only when the callback button is tapped; closing the
        // dialog or calling directly never contacts the server.
        final RequestApi mRequestApi = new RequestApi((RxAppCompatActivity)context,mListener,map,Url.QUICK_ORDER,false,false);

        final MaterialDialog mDialog = new MaterialDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_fast_order, null);
        mDialog.setContentView(dialogView);

        mDialog.setCanceledOnTouchOutside(true);
        TextView title= ButterKnife.findById(dialogView,R.id.title);
        TextView message= ButterKnife.findById(dialogView,R.id.message);
        ImageView close= ButterKnife.findById(dialogView,R.id.close);
        // Despite the variable names, btn_n becomes the callback button and btn_p the direct-call
        // button; the labels set below replace whatever the layout holds.
        Button btn_nav= ButterKnife.findById(dialogView,R.id.btn_n);
        Button btn_vip= ButterKnife.findById(dialogView,R.id.btn_p);
        title.setText("电话预订");
        // Precondition: user must be non-null because its phone number is embedded in the message;
        // showFastOrderDialog only reaches here after its null check.
        message.setText("呼叫客服：您将直接致电款待宝客服专员\n客服回电：款待宝客服将回电至"+
                        user.getPhone()+
                        "全程为您服务，请注意接听");
        btn_nav.setText("客服回电");
        btn_vip.setText("呼叫客服");
        //呼叫客服
        RxView.clicks(btn_vip).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mDialog.dismiss();
                // ACTION_CALL dials immediately instead of opening the dialer, which on Android
                // needs the CALL_PHONE permission or startActivity throws SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel: " + "400-555-0100"));
                context.startActivity(intent);

            }
        });

        //客服回电
        RxView.clicks(btn_nav).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mDialog.dismiss();
                // Sends the quick-order request with the location map; success and failure are
                // reported through mListener above.
                HttpManager.getInstance().doHttpDeal(mRequestApi);
            }
        });

        RxView.clicks(close).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                mDialog.dismiss();
            }
        });
        mDialog.show();

    }

    /**
    * 描述：判断通用进行预订
    **/
    public static void valivateOrder(final Context context, final Shop shop, User user)
    {
                // Precondition: user is non-null, which order() ensures by calling this only from
                // its server callback. The branching matches jsOrder's logged-in case, with the id
                // taken from shop.getShop_id().
                if (AbDateUtil.compareDate(user.getVip_end()))
                {
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                            .slide_out_no_anim).toBundle();
                    Intent intent = new Intent(context, AddOrderActivity.class);
                    intent.putExtra("shop_id",shop.getShop_id());
                    context.startActivity(intent, bundle);
                }else
                {

                    // The expired-membership dialog is built the same way in jsOrder and
                    // valivateDetialOrder, so a layout or wording change has to be made in all
                    // three places.
                    final MaterialDialog mDialog = new MaterialDialog(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_end, null);
                    mDialog.setContentView(dialogView);

                    mDialog.setCanceledOnTouchOutside(true);
                    TextView title= ButterKnife.findById(dialogView,R.id.title);
                    TextView message= ButterKnife.findById(dialogView,R.id.message);
                    ImageView close= ButterKnife.findById(dialogView,R.id.close);
                    Button btn_nav= ButterKnife.findById(dialogView,R.id.btn_nav);
                    Button btn_vip= ButterKnife.findById(dialogView,R.id.btn_positive);
                    title.setText("会员到期");
                    message.setText("您的VIP会员已于"+
                            AbDateUtil.getStringByFormat(user.getVip_end() * 1000L, "yyyy年MM月dd日")+
                            "过期\n预订无法享受款待宝会员优惠权益\n开通会员即可享受所有权益");
                    RxView.clicks(close).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            mDialog.dismiss();

                        }
                    });

                    //一键预定点击事件
                    RxView.clicks(btn_nav).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            mDialog.dismiss();

                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                                    .slide_out_no_anim).toBundle();
                            Intent intent = new Intent(context, AddOrderActivity.class);
                            // shop is captured as final so this click callback can still read its
                            // id after the method has returned.
                            intent.putExtra("shop_id",shop.getShop_id());
                            context.startActivity(intent, bundle);

                        }
                    });

                    //开通会员按钮
                    RxView.clicks(btn_vip).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            mDialog.dismiss();
                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_right,R.anim
                                    .slide_out_no_anim).toBundle();
                            Intent intent = new Intent(context, MemberActivity.class);
                            context.startActivity(intent, bundle);

                        }
                    });

                    mDialog.show();
                }
    }

    /**
    * 描述：判断详情页能否预订
    **/
    public static void valivateDetialOrder(final Context context, final ShopDetail shop, User user)
    {
        // Mirrors valivateOrder for the detail page's ShopDetail; the user is guaranteed non-null
        // by detailOrder's check.
        if (AbDateUtil.compareDate(user.getVip_end()))
        {
            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                    .slide_out_no_anim).toBundle();
            Intent intent = new Intent(context, AddOrderActivity.class);
            intent.putExtra("shop_id",shop.getShop_id());
            context.startActivity(intent, bundle);
        }else
        {

            final MaterialDialog mDialog = new MaterialDialog(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_end, null);
            mDialog.setContentView(dialogView);

            mDialog.setCanceledOnTouchOutside(true);
            TextView title= ButterKnife.findById(dialogView,R.id.title);
            TextView message= ButterKnife.findById(dialogView,R.id.message);
            ImageView close= ButterKnife.findById(dialogView,R.id.close);
            Button btn_nav= ButterKnife.findById(dialogView,R.id.btn_nav);
            Button btn_vip= ButterKnife.findById(dialogView,R.id.btn_positive);
            title.setText("会员到期");
            message.setText("您的VIP会员已于"+
                            AbDateUtil.getStringByFormat(user.getVip_end() * 1000L, "yyyy年MM月dd日")+
                            "过期\n预订无法享受款待宝会员优惠权益\n开通会员即可享受所有权益");
            RxView.clicks(close).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {

                    mDialog.dismiss();

                }
            });

            //一键预定点击事件
            RxView.clicks(btn_nav).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {

                    mDialog.dismiss();

                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_bottom,R.anim
                            .slide_out_no_anim).toBundle();
                    Intent intent = new Intent(context, AddOrderActivity.class);
                    // Booking proceeds despite the lapsed membership, using the detail record's
                    // shop id as the "shop_id" extra.
                    intent.putExtra("shop_id",shop.getShop_id());
                    context.startActivity(intent, bundle);

                }
            });

            //开通会员按钮
            RxView.clicks(btn_vip).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {

                    mDialog.dismiss();
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_right,R.anim
                            .slide_out_no_anim).toBundle();
                    Intent intent = new Intent(context, MemberActivity.class);
                    context.startActivity(intent, bundle);

                }
            });

            // The dialog is shown only after the close, booking and membership subscriptions are
            // attached.
            mDialog.show();
        }
    }
}

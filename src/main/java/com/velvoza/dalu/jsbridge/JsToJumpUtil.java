package com.velvoza.dalu.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.SwitchTabEvent;
import com.velvoza.dalu.ui.activity.AccountDetailActivity;
import com.velvoza.dalu.ui.activity.AllCategoriesActivity;
import com.velvoza.dalu.ui.activity.CouponDetailActivity;
import com.velvoza.dalu.ui.activity.LoginActivity;
import com.velvoza.dalu.ui.activity.MainActivity;
import com.velvoza.dalu.ui.activity.MemberActivity;
import com.velvoza.dalu.ui.activity.MemberBuyRecordActivity;
import com.velvoza.dalu.ui.activity.MsgActivity;
import com.velvoza.dalu.ui.activity.MyCouponActivity;
import com.velvoza.dalu.ui.activity.OrderActivity;
import com.velvoza.dalu.ui.activity.OrderDetailActivity;
import com.velvoza.dalu.ui.activity.PayOrderActivity;
import com.velvoza.dalu.ui.activity.RegisterActivity;
import com.velvoza.dalu.ui.activity.ShopDetailActivity;
import com.velvoza.dalu.ui.activity.ShopListActivity;
import com.velvoza.dalu.ui.activity.SpecialThemeActivity;
import com.velvoza.dalu.ui.activity.UserBalanceActivity;
import com.velvoza.dalu.ui.activity.WebActivity;
import com.velvoza.dalu.ui.activity.WithdrawActivity;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;

import org.greenrobot.eventbus.EventBus;

public class JsToJumpUtil {

    protected static MyApplication mApplication;
    protected static SPUtils spUtil;
    private static String toshop_id = "";
    private static int mpageRank = 1;

    /**
     * Parses url once and, per path, either starts one activity, hands off to OrderUtils or shows
     * a toast. An empty url, a missing scheme or an unlisted path does nothing. activity only
     * needs to be a Context. The /shop_list search check is the one place it is treated as an
     * Activity.
     */
    public static void JsTo(String url, Context activity, String title, boolean is_push) {
        if(!TextUtils.isEmpty(url)){
            // slideInFromRight is used for ordinary pages. slideInFromBottom is used for login,
            // payment and scan.
            Bundle slideInFromRight = ActivityOptionsCompat.makeCustomAnimation(activity,
                    R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
            Bundle slideInFromBottom = ActivityOptionsCompat.makeCustomAnimation(activity,
                    R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
            mApplication = MyApplication.getInstance();
            Uri uri = Uri.parse(url);
            //参数依次为 scheme、authority、path、query，如 app://host/shop_info?shop_id=1&from=home
            String scheme = uri.getScheme();
            uri.getAuthority();
            String path = uri.getPath();
            // One Intent serves every branch; the optional flag, setClass and extras decide what
            // it launches.
            Intent intent = new Intent();
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is not
            // an Activity, so callers passing the application context must set is_push.
            if(is_push){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//用于是否是js调用或者消息推送后的跳转  如果为true 无法支持startActivityForResult
            }
            // Declared outside the switch so /shop_info and /reserve can both assign it.
            String shop_id = "";
            // A url with no scheme, such as "shop_info?shop_id=1", gives a null scheme here, and
            // nothing is started.
            if(!TextUtils.isEmpty(scheme)){
                if(scheme.equals("http") || scheme.equals("https")){
                    intent.setClass(activity, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    activity.startActivity(intent,slideInFromRight);
                }else {
                    // A path with no matching case leaves the switch without starting anything.
                    // title is read only by the web branch above.
                    switch (path) {
                        // The four tab cases differ only in the posted index: 0 here, then 1 to 3
                        // for nav_panel, reserve_panel and nav_my. EventBus.post is not sticky, so
                        // only subscribers registered at the moment of posting receive it. These
                        // starts pass no options bundle, so they use the default transition.
                        case "/nav_home"://首页
                            intent.setClass(activity, MainActivity.class);
                            EventBus.getDefault().post(new SwitchTabEvent(0));
                            activity.startActivity(intent);
                            break;
                        case "/nav_panel":
                            intent.setClass(activity, MainActivity.class);
                            EventBus.getDefault().post(new SwitchTabEvent(1));
                            activity.startActivity(intent);
                            break;
                        case "/reserve_panel":
                            intent.setClass(activity, MainActivity.class);
                            EventBus.getDefault().post(new SwitchTabEvent(2));
                            activity.startActivity(intent);
                            break;
                        case "/nav_my":
                            intent.setClass(activity, MainActivity.class);
                            EventBus.getDefault().post(new SwitchTabEvent(3));
                            activity.startActivity(intent);
                            break;
                        case "/category":// 分类
                            intent.setClass(activity, AllCategoriesActivity.class);
                            activity.startActivity(intent, slideInFromRight);
                            break;
                        // Each query parameter is copied into an extra of the same name only when
                        // it is non-empty, so the receiver sees a missing extra rather than an
                        // empty string. is_search is always sent as int 0 or 1. Example:
                        // shop_list?cat_id=5&q= sends cat_id "5" as a String and is_search, but no
                        // q.
                        case "/shop_list":// 店铺列表
                            String cat_id = uri.getQueryParameter("cat_id");
                            String pcat_id = uri.getQueryParameter("pcat_id");
                            String cat_name = uri.getQueryParameter("cat_name");
                            String bizarea_id = uri.getQueryParameter("bizarea_id");
                            String bizarea_name = uri.getQueryParameter("bizarea_name");

                            String q = uri.getQueryParameter("q");
                            String distance = uri.getQueryParameter("distance");
                            String distance_name = uri.getQueryParameter("distance_name");
                            String sort = uri.getQueryParameter("sort");
                            String sort_name = uri.getQueryParameter("sort_name");
                            String from = uri.getQueryParameter("from");
                            int is_search = 0;
                            // A context that is not an Activity never counts as a search. Any
                            // Activity whose class name contains "SearchActivity" counts as a
                            // search.
                            if(activity instanceof Activity && ((Activity) activity).getLocalClassName().contains("SearchActivity")){
                                is_search = 1;
                            }
                            intent.setClass(activity, ShopListActivity.class);
                            if(!TextUtils.isEmpty(q)){
                                intent.putExtra("q", q);
                            }
                            if(!TextUtils.isEmpty(cat_id)){
                                intent.putExtra("cat_id", cat_id);
                            }
                            if(!TextUtils.isEmpty(pcat_id)){
                                intent.putExtra("pcat_id", pcat_id);
                            }
                            if(!TextUtils.isEmpty(cat_name)){
                                intent.putExtra("cat_name", cat_name);
                            }
                            if(!TextUtils.isEmpty(bizarea_id)){
                                intent.putExtra("bizarea_id", bizarea_id);
                            }
                            if(!TextUtils.isEmpty(bizarea_name)){
                                intent.putExtra("bizarea_name", bizarea_name);
                            }
                            intent.putExtra("is_search", is_search);
                            if(!TextUtils.isEmpty(from)){
                                intent.putExtra("from", from);
                            }
                            if(!TextUtils.isEmpty(distance)){
                                intent.putExtra("distance", distance);
                            }
                            if(!TextUtils.isEmpty(distance_name)){
                                intent.putExtra("distance_name", distance_name);
                            }
                            if(!TextUtils.isEmpty(sort)){
                                intent.putExtra("sort", sort);
                            }
                            if(!TextUtils.isEmpty(sort_name)){
                                intent.putExtra("sort_name", sort_name);
                            }
                            activity.startActivity(intent,slideInFromRight);
                            break;
                        case "/shop_info":// 店铺详情
                            // shop_id arrives as text and is sent as an Integer extra. A value
                            // that is not a decimal int makes Integer.valueOf throw
                            // NumberFormatException, and the same holds for every numeric
                            // parameter below.
                            shop_id = uri.getQueryParameter("shop_id");
                            // from is the variable declared in the /shop_list case. All cases
                            // share one switch scope, so it is assigned here before being read.
                            from = uri.getQueryParameter("from");
                            if(!TextUtils.isEmpty(shop_id)){
                                intent.setClass(activity, ShopDetailActivity.class);
                                intent.putExtra("shop_id", Integer.valueOf(shop_id));
                                if(!TextUtils.isEmpty(from)){
                                    intent.putExtra("from", from);
                                }
                                activity.startActivity(intent, slideInFromRight);
                            }
                            break;
                        case "/reserve_direct":// 快速预订
                            // No login check here; OrderUtils receives the caller's Context as
                            // given.
                            OrderUtils.showFastOrderDialog(activity);
                            break;
                        case "/reserve":// 预订（指定店铺）
                            // Does nothing without shop_id; otherwise the parsed int goes to
                            // OrderUtils.jsOrder, so reserve?shop_id=12 passes 12.
                            shop_id = uri.getQueryParameter("shop_id");
                            if(!TextUtils.isEmpty(shop_id)){
                                OrderUtils.jsOrder(activity, Integer.valueOf(shop_id));
                            }
                            break;
                        case "/login":// 登录
                            // A logged-in user gets a warning toast instead of a second login
                            // screen. Login opens with the bottom slide and register with the
                            // right slide.
                            if(islogin(activity)){
                                Toasty.warning(activity, "您已登录").show();
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/register":// 注册
                            if(islogin(activity)){
                                Toasty.warning(activity, "您已登录").show();
                            }else{
                                intent.setClass(activity, RegisterActivity.class);
                                activity.startActivity(intent, slideInFromRight);
                            }
                            break;
                        case "/buy":// 支付(参数trade_id)
                            String trade_id = uri.getQueryParameter("trade_id");
                            // Login is checked before trade_id, so a logged-out user always
                            // reaches LoginActivity, while a logged-in user with no trade_id gets
                            // nothing. Example: buy?trade_id=42 while logged in opens
                            // PayOrderActivity with int extra 42.
                            if(islogin(activity)){
                                if(!TextUtils.isEmpty(trade_id)){
                                    intent.setClass(activity, PayOrderActivity.class);
                                    intent.putExtra("trade_id", Integer.valueOf(trade_id));
                                    activity.startActivity(intent, slideInFromBottom);
                                }
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        // Guarded pages from here on follow one rule. If logged in, the target
                        // opens with the right slide; if logged out, LoginActivity opens with the
                        // bottom slide and no extras, so the requested page is not passed to
                        // login.
                        case "/account_panel":// 我的->余额首页
                            if(islogin(activity)){
                                intent.setClass(activity, UserBalanceActivity.class);
                                activity.startActivity(intent, slideInFromRight);
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/account_info":// 我的->余额详情（参数id）
                            // id is checked only after login. A logged-in user with no id gets
                            // nothing.
                            String id = uri.getQueryParameter("id");
                            if(islogin(activity)){
                                if(!TextUtils.isEmpty(id)){
                                    intent.setClass(activity, AccountDetailActivity.class);
                                    intent.putExtra("id", Integer.valueOf(id));
                                    activity.startActivity(intent, slideInFromRight);
                                }
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/coupon_list":// 我的->优惠券列表
                            if(islogin(activity)){
                                intent.setClass(activity, MyCouponActivity.class);
                                activity.startActivity(intent, slideInFromRight);
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/msg_list":// 我的->消息列表
                            if(islogin(activity)){
                                intent.setClass(activity, MsgActivity.class);
                                activity.startActivity(intent, slideInFromRight);
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/coupon_info":// 我的->优惠券详情
                            // Both cou_id and coupon_id must be non-empty; either alone starts
                            // nothing.
                            String cou_id = uri.getQueryParameter("cou_id");
                            String coupon_id = uri.getQueryParameter("coupon_id");
                            if(islogin(activity)){
                                if(!TextUtils.isEmpty(cou_id) && !TextUtils.isEmpty(coupon_id)){
                                    intent.setClass(activity, CouponDetailActivity.class);
                                    intent.putExtra("cou_id",Integer.valueOf(cou_id));
                                    intent.putExtra("coupon_id",Integer.valueOf(coupon_id));
                                    activity.startActivity(intent, slideInFromRight);
                                }
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/vip_panel":// 会员->会员首页
                            if(islogin(activity)){
                                intent.setClass(activity, MemberActivity.class);
                                activity.startActivity(intent, slideInFromRight);
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/vip_buy_list":// 会员->开通记录
                            if(islogin(activity)){
                                intent.setClass(activity, MemberBuyRecordActivity.class);
                                activity.startActivity(intent, slideInFromRight);
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/trade_list":// 我的->订单列表
                            // status is sent under the extra name position, so
                            // trade_list?status=2&type=1 sends position 2 and type 1 as ints.
                            String status = uri.getQueryParameter("status");//状态
                            String type = uri.getQueryParameter("type");//类型
                            if(islogin(activity)){
                                intent.setClass(activity, OrderActivity.class);
                                if(!TextUtils.isEmpty(status)){
                                    intent.putExtra("position", Integer.valueOf(status));
                                }
                                if(!TextUtils.isEmpty(type)){
                                    intent.putExtra("type", Integer.valueOf(type));
                                }
                                activity.startActivity(intent, slideInFromRight);
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/trade_info":// 我的->订单详情
                            // This case reads the same trade_id parameter as /buy but stores it
                            // under a new name, because trade_id is already declared in the shared
                            // switch scope.
                            String trade_id1 = uri.getQueryParameter("trade_id");
                            if(islogin(activity)){
                                if(!TextUtils.isEmpty(trade_id1)){
                                    intent.setClass(activity, OrderDetailActivity.class);
                                    intent.putExtra("trade_id", Integer.valueOf(trade_id1));
                                    activity.startActivity(intent, slideInFromRight);
                                }
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                        case "/spec_info":// 专题
                            // Specials open without a login check; a missing spec_id starts
                            // nothing.
                            String spec_id = uri.getQueryParameter("spec_id");
                            if(!TextUtils.isEmpty(spec_id)){
                                intent.setClass(activity, SpecialThemeActivity.class);
                                intent.putExtra("spec_id", Integer.valueOf(spec_id));
                                activity.startActivity(intent, slideInFromRight);
                            }
                            break;
                        case "/scan":// 扫描二维码
                            // The scanner needs no login and opens with the bottom slide, like
                            // login and payment.
                            intent.setClass(activity, CaptureActivity.class);
                            activity.startActivity(intent, slideInFromBottom);
                            break;
                        case "/cash_card_list":// 提现记录
                            // Guarded like the other account pages: logged-out users get
                            // LoginActivity instead.
                            if(islogin(activity)){
                                intent.setClass(activity, WithdrawActivity.class);
                                activity.startActivity(intent, slideInFromRight);
                            }else{
                                intent.setClass(activity, LoginActivity.class);
                                activity.startActivity(intent, slideInFromBottom);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean islogin(Context context) {
        // Logged in means SPUtils.getUser returns a non-null user for this context; every guarded
        // case above relies on this one check.
        return SPUtils.getUser(context) != null;
    }
}

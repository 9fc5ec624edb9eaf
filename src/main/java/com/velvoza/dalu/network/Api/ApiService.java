/*
 * Declares the Retrofit HTTP endpoints the app uses for start-up, login and account, shop search,
 * orders and payments. Retrofit turns each abstract method into one HTTP request. It decodes the
 * response into BaseResultEntity wrapping the named bean type and returns it as an RxJava 1
 * Observable. Most methods take their address through @Url, so the caller chooses the endpoint,
 * which is resolved against the Retrofit base URL. The PUT and DELETE methods instead carry a
 * fixed relative path inside @HTTP. The interface holds no state, and its methods may be called in
 * any order.
 */
package com.velvoza.dalu.network.Api;

import com.velvoza.dalu.bean.AccountDetail;
import com.velvoza.dalu.bean.AccountDetailList;
import com.velvoza.dalu.bean.AlipayData;
import com.velvoza.dalu.bean.AllBizarea;
import com.velvoza.dalu.bean.AllCategories;
import com.velvoza.dalu.bean.AllFilterOptions;
import com.velvoza.dalu.bean.AmountCount;
import com.velvoza.dalu.bean.Balance;
import com.velvoza.dalu.bean.BuyRecordList;
import com.velvoza.dalu.bean.Categories;
import com.velvoza.dalu.bean.CheckCode;
import com.velvoza.dalu.bean.Cities;
import com.velvoza.dalu.bean.Comment;
import com.velvoza.dalu.bean.CommentList;
import com.velvoza.dalu.bean.Coupon;
import com.velvoza.dalu.bean.CouponListData;
import com.velvoza.dalu.bean.DialogBanner;
import com.velvoza.dalu.bean.EvaluateInfo;
import com.velvoza.dalu.bean.HotSearchList;
import com.velvoza.dalu.bean.InvitationStyle;
import com.velvoza.dalu.bean.LinkWap;
import com.velvoza.dalu.bean.LocationCity;
import com.velvoza.dalu.bean.MainTabData;
import com.velvoza.dalu.bean.Menus;
import com.velvoza.dalu.bean.MessageListData;
import com.velvoza.dalu.bean.NoticeCount;
import com.velvoza.dalu.bean.OrderInfo;
import com.velvoza.dalu.bean.OrderList;
import com.velvoza.dalu.bean.OrderStatus;
import com.velvoza.dalu.bean.PanelTradeList;
import com.velvoza.dalu.bean.PayResultData;
import com.velvoza.dalu.bean.Privileges;
import com.velvoza.dalu.bean.ReserveCheck;
import com.velvoza.dalu.bean.SearchSuggestList;
import com.velvoza.dalu.bean.ShopDetailSC;
import com.velvoza.dalu.bean.ShopList;
import com.velvoza.dalu.bean.ShopSc;
import com.velvoza.dalu.bean.SoftUpdate;
import com.velvoza.dalu.bean.Special;
import com.velvoza.dalu.bean.StartAdData;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.bean.UrlData;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.bean.VipInfo;
import com.velvoza.dalu.bean.WXPay;
import com.velvoza.dalu.bean.WithdrawAccountList;
import com.velvoza.dalu.bean.WithdrawInfo;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 描述：Retrofit 接口文件
 */
public interface ApiService {



    @GET
    Observable< BaseResultEntity<StartAdData>> getStartAdData(@Url String url ,@QueryMap Map<String,String> map);

    /**
     *  启动获取数据
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<SoftUpdate>> appStartUp(@Url String url ,@FieldMap Map<String,String> params);

    //------------------------------- 用户信息 ---------------------

    /***
     * 密码登录
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<User> > login(@Url String url ,@FieldMap  Map<String,String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<User> > fastLogin(@Url String url ,@FieldMap  Map<String,String> params);

    /**
     * The data field is typed as String rather than a bean, so the caller gets only that value and
     * no structured result.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String> > fillInfo(@Url String url ,@FieldMap Map<String,String> params);
    /***
     * 检查验证码
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<CheckCode> > checkCode(@Url String url ,@FieldMap  Map<String,String> params);

    /**
     * 邀请码
     * @param url
     * @param params
     * @return
     */

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<CheckCode>> checkInviteCode(@Url String url ,@FieldMap  Map<String,String> params);
    /***
     * 注册
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<User>>register(@Url String url ,@FieldMap  Map<String,String> params);

    /***
     * 校验支付密码
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<CheckCode>>checkPayPwd(@Url String url ,@FieldMap  Map<String,String> params);

    /***
     * 重置密码
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>resetPwd(@Url String url ,@FieldMap  Map<String,String> params);
    /***
     * 验证码
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>sendCode(@Url String url ,@FieldMap  Map<String,String> params);
    /***
     * 修改登录密码
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>reviseLoginPwd(@Url String url ,@FieldMap  Map<String,String> params);
    @FormUrlEncoded
    @HTTP(method="DELETE",path = "v2/auth/lgn",hasBody = true)
    Observable< BaseResultEntity<String>>logOut(@FieldMap Map<String,String> params);

    /***
     * 设置密码
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>setLoginPwd(@Url String url ,@FieldMap  Map<String,String> params);
    /**
     * No parameter besides the address, so anything the server needs must already be encoded in
     * url.
     */
    @GET
    Observable< BaseResultEntity<Cities>>getAllCities(@Url String url);

    @POST
    Observable< BaseResultEntity<String>>quickOrder(@Url String url , @QueryMap  Map<String,String> params);

    @Multipart
    @POST
    Observable< BaseResultEntity<String>>upLoadAvatar(@Url String url , @Part MultipartBody.Part avatar);
    @GET
    Observable< BaseResultEntity<LocationCity>>getCityId(@Url String url ,@QueryMap Map<String,String> params);

    /***
     * 提现校验
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<WithdrawInfo>> checkWithdraw(@Url String url ,@FieldMap Map<String,String> params);
    /***
     * 获取用户余额
     * @param url
     * @return
     */
    @GET
    Observable< BaseResultEntity<Balance>>getUserBalance(@Url String url);



    /**
     * Being a GET, its params become query parameters rather than form fields, so they appear in
     * the request URL.
     */
    @GET
    Observable< BaseResultEntity<User>>getUserProfile(@Url String url, @QueryMap Map<String,String> params );

    @GET
    Observable< BaseResultEntity<WithdrawAccountList>>getWithdrawAccountList(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable< BaseResultEntity<AccountDetail>> getAccountDetail(@Url String url , @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @HTTP(method = "DELETE",path = "v2/user/cash_card/card",hasBody = true)
    Observable< BaseResultEntity<String>> deleteAccount(@FieldMap  Map<String, String> params);

    /**
     * Adding an Alipay account and adding a bank card share the same form POST shape and String
     * result; only the url and fields differ.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> addAlipay(@Url String url , @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> addBankCard(@Url String url , @FieldMap Map<String, String> params);

    /**
     * Returns WithdrawInfo, the same bean as checkWithdraw, so the check and the actual withdrawal
     * are read through one type.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<WithdrawInfo>> withdraw(@Url String url , @FieldMap Map<String, String> params);
    /**
     * Different result bean from getUserBalance (AmountCount versus Balance) even though both take
     * only a url.
     */
    @GET
    Observable< BaseResultEntity<AmountCount>> getAccountBalance(@Url String url);
    @GET
    Observable< BaseResultEntity<AccountDetailList>> getAccountDetailList(@Url String url , @QueryMap Map<String,String> params);


    @GET
    Observable< BaseResultEntity<InvitationStyle>>getInvitationStyle(@Url String url , @QueryMap Map<String,String> params);

    /**
     * makeInvitation and getQRResult both decode into UrlData, so code reading one response can
     * read the other.
     */
    @GET
    Observable< BaseResultEntity<UrlData>>makeInvitation(@Url String url ,@QueryMap Map<String,String> params);

    @GET
    Observable< BaseResultEntity<UrlData>>getQRResult(@Url String url , @QueryMap  Map<String,String> params);
    /**
     *   修改邀请码
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> editInvitation(@Url String url , @FieldMap  Map<String,String> params);
    /**
     *   消息推送
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> needMsgPush(@Url String url , @FieldMap Map<String,String> params );
    /**
     * Form POST with a String result, like needMsgPush; the endpoint comes entirely from url.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>pushCallback(@Url String url , @FieldMap Map<String,String> params);

    /**
     * Each profile field has its own PUT to a fixed path, with hasBody = true so the form-encoded
     * fields can be sent. modifySex and modifyBirthday below follow the same pattern.
     */
    @FormUrlEncoded
    @HTTP(method = "PUT",path = "v2/user/profile/nickname",hasBody = true)
    Observable< BaseResultEntity<String>>modifyNickname(@FieldMap Map<String,String> params);

    @FormUrlEncoded
    @HTTP(method = "PUT",path = "v2/user/profile/sex",hasBody = true)
    Observable< BaseResultEntity<String>>modifySex(@FieldMap Map<String,String> params);

    @FormUrlEncoded
    @HTTP(method = "PUT",path = "v2/user/profile/birthday",hasBody = true)
    Observable< BaseResultEntity<String>>modifyBirthday(@FieldMap Map<String,String> params);
    @GET
    Observable< BaseResultEntity<LinkWap>> getAppLink(@Url String url);

    /**
     * Badge counts come back as NoticeCount; params are sent as query parameters.
     */
    @GET
    Observable< BaseResultEntity<NoticeCount>> getNavigateBadge(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable< BaseResultEntity<VipInfo>> getVIPInfo(@Url String url);

    /**
     * GET with query parameters; the result is decoded into Special.
     */
    @GET
    Observable< BaseResultEntity<Special>>getSpecailDetail(@Url String url,@QueryMap Map<String,String> params);












    //--------------------- 首页所有搜索等 -----------------------



    @GET
    Observable< BaseResultEntity<MainTabData>>getMainTabData(@Url String url , @QueryMap Map<String, String> params );

    /**
     * getShopList, getSimilarShop and getCollectList all decode into ShopList. One list bean and
     * the code that reads it serve all three, so a change to ShopList affects each of them.
     */
    @GET
    Observable< BaseResultEntity<ShopList>>getShopList(@Url String url, @QueryMap Map<String ,String> params);

    @GET
    Observable< BaseResultEntity<ShopList>>getSimilarShop(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable< BaseResultEntity<ShopList>>getCollectList(@Url String url,@QueryMap Map<String,String> params);

    @GET
    Observable< BaseResultEntity<AllBizarea>>getAllCityBizArea(@Url String url, @QueryMap Map<String ,String> params);

    /**
     * Filter options and filter categories are two separate GETs with separate beans,
     * AllFilterOptions and AllCategories.
     */
    @GET
    Observable< BaseResultEntity<AllFilterOptions>>getAllFilterOptions(@Url String url , @QueryMap Map<String ,String> params);

    @GET
    Observable< BaseResultEntity<AllCategories>>getAllFilterCategories(@Url String url , @QueryMap Map<String,String> params);
    @GET
    Observable< BaseResultEntity<ShopSc>>getShopInfo(@Url String url ,@QueryMap Map<String ,String> params);

    /**
     * Starring a shop is a form POST to a caller-given url, while removing the star is disCollect,
     * a DELETE to a fixed path.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>starShop(@Url String url, @FieldMap  Map<String,String> params);

    @GET
    Observable< BaseResultEntity<HotSearchList>>getHotSeach(@Url String url ,@QueryMap Map<String,String> params);

    /**
     * Suggestions use the same GET-with-query shape as getHotSeach but decode into
     * SearchSuggestList.
     */
    @GET
    Observable< BaseResultEntity<SearchSuggestList>>getSeachSuggest(@Url String url ,@QueryMap Map<String,String> params);

    @GET
    Observable< BaseResultEntity<DialogBanner>>getDialogBanner(@Url String url ,@QueryMap Map<String,String> params);
    @GET
    Observable< BaseResultEntity<Categories>>getTopCategories(@Url String url ,@QueryMap Map<String,String> params);

    /**
     * Shop detail and its full comment list are separate requests (ShopDetailSC and CommentList),
     * so a screen needing both issues two calls.
     */
    @GET
    Observable< BaseResultEntity<ShopDetailSC>>getShopDetail(@Url String url ,@QueryMap Map<String,String> params);
    @GET
    Observable< BaseResultEntity<CommentList>>getShopAllComment(@Url String url , @QueryMap Map<String,String> params);
    @GET
    Observable< BaseResultEntity<MessageListData>>getMessageList(@Url String url ,@QueryMap Map<String,String> params);
    /**
     * Takes only the url; the OrderStatus answer depends on whatever that address encodes.
     */
    @GET
    Observable< BaseResultEntity<OrderStatus>>hasOrder(@Url String url);

    /**
     * msgDelete and msgIsRead send DELETE and PUT with a form body to fixed paths. Which messages
     * they affect is carried only in the form fields.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE",path = "v2/msg/put",hasBody = true)
    Observable< BaseResultEntity<String>>msgDelete(@FieldMap Map<String,String> params);

    @FormUrlEncoded
    @HTTP(method = "PUT",path = "v2/msg/read",hasBody = true)
    Observable< BaseResultEntity<String>>msgIsRead(@FieldMap Map<String,String> params);

    @GET
    Observable< BaseResultEntity<Comment>> getRateDetail(@Url String url, @QueryMap Map<String,String> params);

    @POST
    Observable< BaseResultEntity<String>> uploadComment(@Url String url, @Body RequestBody body);

    /**
     * The data is typed as Object, so fastjson hands back whatever JSON shape arrives, usually a map
     * or list. Callers must not cast it to a bean.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<Object>> reportComment(@Url String url, @FieldMap Map<String,String> params);

    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true, path = "v2/user/star/shop")
    Observable< BaseResultEntity<String>>disCollect(@FieldMap Map<String,String> params);

    @GET
    Observable< BaseResultEntity<CouponListData>>getCouponList(@Url String url,@QueryMap Map<String,String> params);

    @GET
    Observable< BaseResultEntity<Coupon>>getCouponDetail(@Url String url,@QueryMap Map<String,String> params);
    /**
     * Coupon removal is a DELETE with a form body to a fixed path, like the other delete calls.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true, path = "v2/user/coupon/put")
    Observable< BaseResultEntity<String>> deleteCoupon(@FieldMap Map<String, String> params);

    /**
     * Reuses CouponListData, the same bean as getCouponList, for the coupons offered for
     * selection.
     */
    @GET
    Observable< BaseResultEntity<CouponListData>> getSelectCoupon(@Url String url,@QueryMap Map<String,String> map);

    /**
     * A form POST despite the get prefix, so its params go in the body rather than the query
     * string.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<ReserveCheck>>getReserveCheck(@Url String url, @FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<CheckCode>>modifyOrderInfo(@Url String url, @FieldMap Map<String,String> params);

    /**
     * Returns TradeInfo, the same bean as getOrderDetail and PayOrder, so a reservation and an
     * order detail are read the same way.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<TradeInfo>>reserve(@Url String url, @FieldMap Map<String,String> params);

    @GET
    Observable< BaseResultEntity<Privileges>>getShopPrivileges(@Url String url,@QueryMap Map<String,String> params);

    @GET
    Observable< BaseResultEntity<Menus>>getShopMenu(@Url String url,@QueryMap Map<String,String> params);




    //-------------------- 订单中心 ----------------------------

    @GET
    Observable< BaseResultEntity<OrderList>> getOrderList(@Url String url , @QueryMap Map<String, String> params);

    /**
     * Unlike getOrderInfo, which takes only a url, this GET adds query parameters and decodes into
     * TradeInfo.
     */
    @GET
    Observable<BaseResultEntity<TradeInfo>> getOrderDetail(@Url String url ,@QueryMap Map<String,String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> orderComplain(@Url String url , @FieldMap Map<String, String> params);

    /**
     * The order to delete is named only by the form fields, sent in a DELETE body to a fixed path.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE",path = "v2/trade/order/put",hasBody = true)
    Observable< BaseResultEntity<String>> deleteOrder(@FieldMap Map<String, String> params);

    @GET
    Observable< BaseResultEntity<OrderInfo>> getOrderInfo(@Url String url);

    @GET
    Observable< BaseResultEntity<EvaluateInfo>> getEvaluateInfo(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Form POST with a String result; the share details travel in params.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> shareCallBack(@Url String url, @FieldMap Map<String, String> params);


    //---------------------  支付接口Api -----------------------

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<AlipayData> > payAliPay(@Url String url , @FieldMap Map<String, String> params);

    /**
     * Orders, deposits and VIP purchases each have wallet, Alipay and WeChat forms. The Alipay
     * forms decode into AlipayData and the WeChat forms into WXPay, while the wallet forms return
     * only a String.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<WXPay>> payWechatPay(@Url String url , @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String> > payWalletPay( @Url String url ,@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>depositWalletPay(@Url String url ,@FieldMap Map<String, String> params);

    /**
     * The deposit variants repeat the order-payment shapes with different endpoints.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<WXPay>>depositWechatPay(@Url String url ,@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<AlipayData> > depositAliPay(@Url String url , @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<AlipayData> > vipAliPay(@Url String url , @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<WXPay>> vipWechatPay(@Url String url , @FieldMap Map<String, String> params);

    /**
     * Wallet form of the VIP purchase, returning only a String like the other wallet payments.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>vipwalletPay(@Url String url ,@FieldMap Map<String, String> params);

    /**
     * GET with query parameters returning PayResultData; it is separate from the pay calls above.
     */
    @GET
    Observable< BaseResultEntity<PayResultData>> payResultData(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Recharge repeats the WeChat and Alipay shapes with WXPay and AlipayData results.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<WXPay>>wechatRecharge(@Url String url ,@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<AlipayData>> alipayRecharge(@Url String url ,@FieldMap Map<String, String> params);
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> resetPayPwd(@Url String url ,@FieldMap Map<String,String> params);

    /**
     * Reset and revise of the pay password share one form POST shape; only the url and fields
     * differ.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> revisePayPwd(@Url String url ,@FieldMap Map<String, String> params);

    /**
     * Takes only the url and decodes into PanelTradeList.
     */
    @GET
    Observable< BaseResultEntity<PanelTradeList>>getPanelTradeList(@Url String url);

    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>> cancelOrder(@Url String url , @FieldMap Map<String, String> params);

    /**
     * Returns TradeInfo rather than a payment payload like AlipayData or WXPay.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<TradeInfo> >PayOrder(@Url String url , @FieldMap Map<String, String> params);

    @GET
    Observable< BaseResultEntity<BuyRecordList>> getVipBuyList(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Same request shape as cancelOrder; the two differ only in the url and the fields the caller
     * sends.
     */
    @FormUrlEncoded
    @POST
    Observable< BaseResultEntity<String>>cancelPayOrder(@Url String url, @FieldMap Map<String, String> params);


}

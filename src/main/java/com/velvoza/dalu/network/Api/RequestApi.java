/*
 * Builds the Retrofit observable for one app request, choosing which ApiService method to call
 * from the endpoint path it was created with. A constructor records the path and one kind of
 * payload (a string map, a multipart part or a raw request body), hands them to BaseApi and calls
 * setMothed and setSaveUrl. Later, getObservable reads those fields back. The stored path must
 * equal one of the Url constants exactly, because getObservable matches it by string and returns
 * null when nothing matches. Which constructor was used therefore decides which payload the
 * matching service call receives.
 */
package com.velvoza.dalu.network.Api;

import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Each instance serves a single request. The path fixed at construction selects both the service
 * method and the payload field that method reads, so the caller must pair the right constructor
 * with the right Url constant.
 */
public class RequestApi extends BaseApi {
    /**
     * Exact endpoint path compared against the Url constants in getObservable. The STAR_SHOP
     * branch overwrites it with a shortened form, so its value can change after the first call.
     */
    private String url;
    /**
     * Request parameters. They stay null when the instance is built with the path-only or body
     * constructors, which decides the ORDER_INFO branch and means every branch that forwards the
     * map then passes null.
     */
    private Map<String, String> map;

    private Map<String, String> map1;
    private String query;
    /**
     * Set only by the MultipartBody.Part constructor and read only by the UPLOAD_AVATAR branch.
     */
    private MultipartBody.Part body;
    /**
     * Set only by the RequestBody constructor and read only by the UPLOAD_COMMENT branch.
     */
    private RequestBody multipartBody;

    /**
     * Path-only form for requests without parameters, such as ALL_CITY, HAS_ORDER or a profile
     * fetch through ORDER_INFO. The map stays null here.
     */
    public RequestApi(RxAppCompatActivity rxAppCompatActivity, HttpOnNextListener httpOnNextListener, String url, boolean is_cache, boolean showProgress) {
        super(rxAppCompatActivity, httpOnNextListener, url, is_cache, showProgress);
        this.url = url;
        setMothed(url);
        // Gets the bare path, so every path-only request to the same endpoint passes the same
        // string.
        setSaveUrl(url);
    }

    public RequestApi(RxAppCompatActivity rxAppCompatActivity, HttpOnNextListener httpOnNextListener,
                      Map<String, String> map, String url, boolean is_cache, boolean showProgress) {
        super(rxAppCompatActivity, httpOnNextListener, url, is_cache, showProgress);
        this.map = map;
        this.url = url;
        setMothed(url);
        // Appends the map's toString to the path. For example, LOGIN with a one-entry HashMap
        // {a=1} gives "v2/auth/lgn{a=1}", so different parameters give different strings. A null
        // map throws NullPointerException at this call.
        setSaveUrl(url + map.toString());
    }

    /**
     * Used for avatar upload: the part is kept in body. Unlike the path and map forms, this
     * constructor does not call setSaveUrl.
     */
    public RequestApi(RxAppCompatActivity rxAppCompatActivity, HttpOnNextListener httpOnNextListener,
                      MultipartBody.Part part, String url, boolean is_cache, boolean showProgress) {
        super(rxAppCompatActivity, httpOnNextListener, url, is_cache, showProgress);
        this.body = part;
        this.url = url;
        setMothed(url);
    }

    /**
     * Used for comment upload with a prebuilt RequestBody kept in multipartBody. Like the part
     * form, it does not call setSaveUrl.
     */
    public RequestApi(RxAppCompatActivity rxAppCompatActivity, HttpOnNextListener httpOnNextListener,
                      RequestBody part, String url, boolean is_cache, boolean showProgress) {
        super(rxAppCompatActivity, httpOnNextListener, url, is_cache, showProgress);
        this.multipartBody = part;
        this.url = url;
        setMothed(url);
    }

    /**
     * Creates a fresh ApiService proxy from the given Retrofit on each call, then maps the stored
     * path to exactly one service call. It returns null for a path with no case, and a null url
     * makes the string switch throw NullPointerException.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApiService service = retrofit.create(ApiService.class);
        Observable observable = null;
        // String cases are matched with equals. Two constants with equal values would be duplicate
        // labels and fail to compile, so every Url constant used here must be distinct.
        switch (url) {
            case Url.APP_START:
                observable = service.appStartUp(url, map);
                break;
            case Url.NAVIGATE_BADGE:
                observable = service.getNavigateBadge(url, map);
                break;
            case Url.LOGIN:
                observable = service.login(url, map);
                break;
            case Url.FAST_LOGIN:
                observable = service.fastLogin(url, map);
                break;
            case Url.SEND_CODE:
                observable = service.sendCode(url, map);
                break;
            case Url.REGISTER:
                observable = service.register(url, map);
                break;
            case Url.RESET_PWD:
                observable = service.resetPwd(url, map);
                break;
            case Url.MAIN_TAB:
                observable = service.getMainTabData(url, map);
                break;
            case Url.CATEGORIES_TOP:
                observable = service.getTopCategories(url, map);
                break;
            case Url.SELLER_LIST:
                observable = service.getShopList(url, map);
                break;
            case Url.PESONAL_PROFILE:
                observable = service.getUserProfile(url, map);
                break;
            // Path-only branches like this one ignore map even when a map was supplied.
            case Url.APP_LINK:
                observable = service.getAppLink(url);
                break;
            case Url.REVISE_LOGIN_PWD:
                observable = service.reviseLoginPwd(url, map);
                break;
            case Url.NEED_MSG_PUSH:
                observable = service.needMsgPush(url, map);
                break;
            case Url.REVISE_PAY_PWD:
                observable = service.revisePayPwd(url, map);
                break;
            case Url.CHECK_CODE:
                observable = service.checkCode(url, map);
                break;
            case Url.RESET_PAY_PWD:
                observable = service.resetPayPwd(url, map);
                break;
            case Url.COUPON_LIST:
                observable = service.getCouponList(url, map);
                break;
            // Both coupon paths share getCouponList. Only the url argument tells the current list
            // apart from the history list.
            case Url.HISTORY_COUPON_LIST:
                observable = service.getCouponList(url, map);
                break;
            case Url.COUPON_DETAIL:
                observable = service.getCouponDetail(url, map);
                break;
            case Url.COLLECT_LIST:
                observable = service.getCollectList(url, map);
                break;
            // This branch and the other map-only calls below (nickname, sex, birthday, account
            // delete, message delete and read, order delete, coupon delete, logout) pass no url to
            // the service. For these, the stored path only selects the case.
            case Url.DISCOLLECT:
                observable = service.disCollect(map);
                break;
            case Url.QUICK_ORDER:
                observable = service.quickOrder(url, map);
                break;
            case Url.SET_LOGINPWD:
                observable = service.setLoginPwd(url, map);
                break;
            case Url.MODIFY_NICKNAME:
                observable = service.modifyNickname(map);
                break;
            case Url.MODIFY_SEX:
                observable = service.modifySex(map);
                break;
            case Url.MODIFY_BIRTHDAY:
                observable = service.modifyBirthday(map);
                break;
            // Reads body, so this request must come from the MultipartBody.Part constructor. Built
            // any other way, null is passed as the upload part.
            case Url.UPLOAD_AVATAR:
                observable = service.upLoadAvatar(url, body);
                break;
            case Url.FILL_INFO:
                observable = service.fillInfo(url, map);
                break;
            case Url.WITHDRAW_ACCOUNT_LIST:
                observable = service.getWithdrawAccountList(url, map);
                break;
            // The constant includes its own query part after '?', and that whole string is passed
            // as url.
            case Url.ALL_CITY:
                observable = service.getAllCities(url);
                break;
            case Url.GET_CITY_ID:
                observable = service.getCityId(url, map);
                break;
            case Url.CHECK_PAY_PWD:
                observable = service.checkPayPwd(url, map);
                break;
            case Url.ADD_ALIPAY:
                observable = service.addAlipay(url, map);
                break;
            case Url.ADD_BANKCARD:
                observable = service.addBankCard(url, map);
                break;
            case Url.DELETE_WITHDRAW_ACCOUNT:
                observable = service.deleteAccount(map);
                break;
            case Url.ACCOUNT_BALANCE_INFO:
                observable = service.getAccountBalance(url);
                break;
            case Url.ACCOUNT_DETAIL_LIST:
                observable = service.getAccountDetailList(url, map);
                break;
            case Url.ACCOUNT_DETAIL:
                observable = service.getAccountDetail(url, map);
                break;
            case Url.ALIPAY_RECHARGE:
                observable = service.alipayRecharge(url, map);
                break;
            case Url.WECHAT_RECHARGE:
                observable = service.wechatRecharge(url, map);
                break;
            case Url.CHECK_WITHDRAW:
                observable = service.checkWithdraw(url, map);
                break;
            case Url.WITHDRAW:
                observable = service.withdraw(url, map);
                break;
            case Url.SEARCH_SUGGEST:
                observable = service.getSeachSuggest(url, map);
                break;
            case Url.HOT_SEARCH:
                observable = service.getHotSeach(url, map);
                break;
            case Url.FILTER_OPTIONS:
                observable = service.getAllFilterOptions(url, map);
                break;
            case Url.FILTER_CATEGORIES:
                observable = service.getAllFilterCategories(url, map);
                break;
            case Url.CITY_BIZAREA:
                observable = service.getAllCityBizArea(url, map);
                break;
            case Url.QR_SCAN:
                observable = service.getQRResult(url, map);
                break;
            case Url.SHOP_DETAIL:
                observable = service.getShopDetail(url, map);
                break;
            case Url.MENU_LIST:
                observable = service.getShopMenu(url, map);
                break;
            case Url.ALL_COMMENT:
                observable = service.getShopAllComment(url, map);
                break;
            case Url.REPORT_COMMENT:
                observable = service.reportComment(url, map);
                break;
            case Url.SIMILAR_SHOP:
                observable = service.getSimilarShop(url, map);
                break;
            // replace removes every "1" in the string, turning "v2/user/star/shop1" into
            // "v2/user/star/shop". Because url is a field, a second getObservable call on the same
            // instance would then match the DISCOLLECT case instead.
            case Url.STAR_SHOP:
                // 去掉用于区分 DISCOLLECT 的后缀 "1"
                url = url.replace("1", "");
                observable = service.starShop(url, map);
                break;
            case Url.REVERSE_PANEL:
                observable = service.getPanelTradeList(url);
                break;
            case Url.VIP_INFO:
                observable = service.getVIPInfo(url);
                break;
            case Url.INVITATION_STYLE:
                observable = service.getInvitationStyle(url, map);
                break;
            case Url.EDIT_INVITATION:
                observable = service.editInvitation(url, map);
                break;
            case Url.VIP_BUY_RECORD:
                observable = service.getVipBuyList(url, map);
                break;
            case Url.USER_BALANCE:
                observable = service.getUserBalance(url);
                break;
            case Url.VIP_USE_ALIPAY:
                observable = service.vipAliPay(url, map);
                break;
            case Url.VIP_USE_WECHAT:
                observable = service.vipWechatPay(url, map);
                break;
            case Url.VIP_USE_BALANCE:
                observable = service.vipwalletPay(url, map);
                break;
            case Url.INVITE_CODE_CHECK:
                observable = service.checkInviteCode(url, map);
                break;
            case Url.RESERVE_CHECK:
                observable = service.getReserveCheck(url, map);
                break;
            case Url.RESERVE:
                observable = service.reserve(url, map);
                break;
            case Url.ORDER_DETAIL:
                observable = service.getOrderDetail(url, map);
                break;
            case Url.SHOP_INFO:
                observable = service.getShopInfo(url, map);
                break;
            case Url.MSG_LIST:
                observable = service.getMessageList(url, map);
                break;
            case Url.MSG_DELETE:
                observable = service.msgDelete(map);
                break;
            case Url.MSG_ISREAD:
                observable = service.msgIsRead(map);
                break;
            // One path serves two calls: with no map (path-only constructor) the profile is
            // fetched, and with a map it is modified.
            case Url.ORDER_INFO:
                if (map == null) {
                    observable = service.getOrderInfo(url);
                } else {
                    observable = service.modifyOrderInfo(url, map);
                }
                break;
            case Url.DEPOSIT_USE_ALIPAY:
                observable = service.depositAliPay(url, map);
                break;
            case Url.DEPOSIT_USE_WECHAT:
                observable = service.depositWechatPay(url, map);
                break;
            case Url.DEPOSIT_USE_BALANCE:
                observable = service.depositWalletPay(url, map);
                break;
            case Url.CANCEL_ORDER:
                observable = service.cancelOrder(url, map);
                break;
            case Url.ORDER_LIST:
                observable = service.getOrderList(url, map);
                break;
            case Url.RATE_DETAIL:
                observable = service.getRateDetail(url, map);
                break;
            case Url.CANCEL_PAY_ORDER:
                observable = service.cancelPayOrder(url, map);
                break;
            case Url.CHOOSE_COUPON:
                observable = service.getSelectCoupon(url, map);
                break;
            case Url.PAY_ORDER:
                observable = service.PayOrder(url, map);
                break;
            case Url.PAY_USE_ALIPAY:
                observable = service.payAliPay(url, map);
                break;
            case Url.PAY_USE_WECHAT:
                observable = service.payWechatPay(url, map);
                break;
            case Url.PAY_USE_BALANCE:
                observable = service.payWalletPay(url, map);
                break;
            case Url.DELETE_ORDER:
                observable = service.deleteOrder(map);
                break;
            case Url.ORDER_COMPLAIN:
                observable = service.orderComplain(url, map);
                break;
            case Url.EVALUATE_INFO:
                observable = service.getEvaluateInfo(url, map);
                break;
            // Reads multipartBody, which only the RequestBody constructor sets; with any other
            // constructor null is sent.
            case Url.UPLOAD_COMMENT:
                observable = service.uploadComment(url, multipartBody);
                break;
            case Url.SPECIAL_DETAIL:
                observable = service.getSpecailDetail(url, map);
                break;
            case Url.START_ADVERT:
                observable = service.getStartAdData(url, map);
                break;
            case Url.DELETE_COUPON:
                observable = service.deleteCoupon(map);
                break;
            case Url.LOG_OUT:
                observable = service.logOut(map);
                break;
            case Url.PUSH_CALLBACK:
                observable = service.pushCallback(url, map);
                break;
            case Url.DIALOG_BANNER:
                observable = service.getDialogBanner(url, map);
                break;
            case Url.MAKE_INVITATION:
                observable = service.makeInvitation(url, map);
                break;
            case Url.SHOP_PRIVILEGES:
                observable = service.getShopPrivileges(url, map);
                break;
            case Url.HAS_ORDER:
                observable = service.hasOrder(url);
                break;
            case Url.PAY_RESULT_DATA:
                observable = service.payResultData(url, map);
                break;
            case Url.SHARE_CALL_BACK:
                observable = service.shareCallBack(url, map);
                break;
        }
        // Still null when the path matched no case, and that null is returned to the caller
        // unchanged.
        return observable;
    }
}

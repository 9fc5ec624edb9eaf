/*
 * Central catalogue of the app's server endpoints: each constant is an absolute URL, built once
 * when the class initializes by joining the shared host prefix with a versioned path. Callers pass
 * these strings to HTTP requests, and some callers append a path suffix or a query to them. Two
 * static helpers support those requests: one installs username/password credentials on the Apache
 * client held by an xUtils HttpUtils, and one builds a device and app query string that carries a
 * fresh timestamp. The class keeps no state beyond the prefix and the URLs derived from it.
 */
package com.velvoza.dalu.net;

import android.content.Context;

import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetworkUtil;
import com.velvoza.dalu.util.PhoneInfo;
import com.lidroid.xutils.HttpUtils;

import java.net.MalformedURLException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The URL fields are static final but are not compile-time constants, because they depend on a
 * non-final field. Other classes therefore read them at run time, and the first such read triggers
 * initialization of this class.
 */
public class HttpConstant {

	public static String httpHead="http://api.service.example/";
	/** 商家预约列表和详情 **/
	public static final String BESPEAK = httpHead + "v2/trade/bespeak/all";
	public static final String BESPEAK_DETAIL = httpHead + "v2/trade/bespeak/info";
	/** 消费单列表、详情和取消 **/
	public static final String XIAOFEIDAN = httpHead + "v2/trade/consu/all";
	public static final String CONSU_DETAIL = httpHead + "v2/trade/consu/info";
	/**
	 * Cancel shares the v2/trade/consu base with the list and detail URLs above and with
	 * CONSU_PUT, differing only in the last segment.
	 */
	public static final String CONSU_CANCEL = httpHead + "v2/trade/consu/cancel";
	/** 商家商品列表、分组、详情和分享 **/
	public static final String HOST_GOODS_LIST = httpHead + "v2/goods/all";
	public static final String HOST_GOODS_GOODS_GROUPS = httpHead + "v2/goods/groups";
	public static final String GOODS_DETAIL = httpHead + "v2/goods/info";
	public static final String HOST_GOODS_SHARE = httpHead + "v2/goods/share";
	/** 发现页基础数据和提示语 **/
	public static final String HOST_HOME_BASE_DATA = httpHead + "v2/set/app/base_data";
	public static final String SET_TIPS = httpHead + "v2/set/app/tips";
	/** 收益排行和今日收益状态 **/
	public static final String HOST_INCOME_TOPS = httpHead + "v2/user/income/tops";
	public static final String INCOME_STATUS = httpHead + "v2/user/income/status";
	/** 商家认证信息和返现排行 **/
	public static final String HOST_MER_IDENTIFY = httpHead + "v2/shop/identify";
	public static final String HOST_MER_TOP = httpHead + "v2/shop/top";
	/** 商家问题：列表、我的问题、推荐、提问 **/
	public static final String HOST_QUESTION = httpHead + "v2/question/all";
	public static final String HOST_QUESTION_MY = httpHead + "v2/question/my";
	public static final String HOST_QUESTION_RECOM = httpHead + "v2/question/recom";
	public static final String QUESTION = httpHead + "v2/question/put";
	/** 重置登录密码 **/
	public static final String HOST_USER_PWD_RST = httpHead + "v2/user/lgn_pwd/reset";
	/** 核销单列表和详情 **/
	public static final String SELL_LIST = httpHead + "v2/user/sell/all";
	public static final String SELL_DETAIL = httpHead + "v2/user/sell/info";
	/** 消费纠纷：列表、详情、发起、举证、完成 **/
	public static final String SELL_DISPUTE = httpHead + "v2/user/sell/dispute/all";
	public static final String SELL_DISPUTE_DETAILS = httpHead + "v2/user/sell/dispute/info";
	public static final String SELL_DISPUTE_PUT = httpHead + "v2/user/sell/dispute/put";
	public static final String SELL_DISPUTE_PROOF = httpHead + "v2/user/sell/dispute/proof";
	public static final String SELL_DISPUTE_SUC = httpHead + "v2/user/sell/dispute/finish";
	/** 添加消费单 **/
	public static final String CONSU_PUT = httpHead + "v2/trade/consu/put";
	/** 消息中心各类未读数 **/
	public static final String MSG_TOPS = httpHead + "v2/msg/tops";
	/** 关联微信 **/
	public static final String USER_WX_BING = httpHead + "v2/user/wx/bind";
	/** 客户标签 **/
	public static final String SET_FRIEND_TAGS = httpHead + "v2/set/friend/tags";
	/** 我的客户：列表；添加、删除（uf_ids）；详情和修改（/{uf_id}） **/
	public static final String USER_FRIEND_LIST = httpHead + "v2/user/friends";
	/**
	 * Differs from USER_FRIEND_LIST by a single letter, and swapping the two still yields a
	 * well-formed URL, so check the final path segment when choosing between them.
	 */
	public static final String USER_FRIEND = httpHead + "v2/user/friend";

	/* 请求首页横幅接口 */
	public static final String HOST_HOME_BANNER = httpHead + "v2/set/advert/banner";
	/** 发送验证码 **/
	public static final String HOST_SMS_CODE = httpHead + "v2/sms_code/noreg";
	/**
	 * The SMS code URLs share v2/sms_code and differ only in the last segment (noreg, send, reg);
	 * SMS_CODE_CHECK further down adds check.
	 */
	public static final String HOST_SMS_CODE01 = httpHead+"v2/sms_code/send";
	public static final String HOST_SMS_CODE03 = httpHead+"v2/sms_code/reg";
	/** 登录或注册 **/
	public static final String HOST_LOGIN_REG = httpHead + "v2/auth/lgn_reg";
	/** 登录 **/
	public static final String HOST_USER_LOGIN = httpHead + "v2/auth/lgn";
	/**  忘记登录密码接口*/
	public static final String HOST_USER_FOEGOTPWD = httpHead+"v2/user/lgn_pwd/forgot";
	public static final String HOST_USER_REGISTER = httpHead +"v2/auth/reg";
	/** 今日收益 **/
	public static final String INCOME_TODAY = httpHead + "v2/user/account/balance";
	/** 优惠券列表 **/
	public static final String HOST_COUPON_ALL = httpHead + "v2/user/coupon/all";
	/**优惠券已失效列表**/
	public static final String HOST_COUPON_DISABLE = httpHead+"v2/user/coupon/history";
	/** 优惠券详情**/
	public static final String COUPON_DETAIL = httpHead +"v2/user/coupon/info";
	/**优惠券作废**/
	public static final String COUPON_DETELE = httpHead +"v2/user/coupon/put";
	/***** 获取目前所有的城市和区域 ***/
	public static final String ALLCITY = httpHead + "v2/area/city";
	/** 消息列表、已读、删除和设置 **/
	public static final String MSG_LISTS = httpHead + "v2/msg/lists";
	/**
	 * Read, put and settings share the v2/msg base with the list above and with MSG_TOPS and
	 * MSG_NAV_BADGE elsewhere in the class.
	 */
	public static final String MSG_READ = httpHead + "v2/msg/read";
	public static final String MSG_PUT = httpHead + "v2/msg/put";
	public static final String MSG_SETTINGS = httpHead + "v2/msg/settings";
	/** 启动配置和启动页广告 **/
	public static final String SET_START_UP = httpHead + "v2/set/app/start_up";
	public static final String SET_START_PAGE = httpHead + "v2/set/advert/start_page";
	//首页顶部模块
	public static final String HOST_CATEGORY_TOP = httpHead + "v3/category/top";
	/****** indexcat 商品列表 ***/
	public static final String HOST_IND_CATS_ = httpHead + "v3/category/all";
	/****** 为你推荐商家列表****/
	public static final String HOST_SELL_LIKE = httpHead + "v2/shop/like";

	/****
	 * 商家搜索列表
	 */
	public static final String HOST_SHOP_ALL = httpHead + "v2/shop/all";
	/***** 获取商家收藏列表 **/
	public static final String HOST_USER_MER_LIST = httpHead + "v2/user/star/shops";
	/** 获取评论读取商家所有评论详情*** */
	public static final String GOODS_COMMENT = httpHead + "v2/rate/info";
	/******** 商家详情 ********/
	public static final String HOST_MER_DETAIL = httpHead + "v2/shop/info";
	/******* 获取商家环境和服务  *****/
	public static final String HOST_MER_ATTR_DETAIL = httpHead + "v2/shop/attr_info";
	/** 收藏商家 **/
	public static final String MER_USER_JOIN = httpHead + "v2/user/star/shop";
	/****** 收藏商家和取消收藏商店 **/
	public static final String HOST_USER_MER = httpHead + "v2/user/star/shop";
	/** 商家评论列表 **/
	public static final String COMMENT_LIST = httpHead + "v2/rate/all";
	public static final String COMMENT_LABELS = httpHead + "v2/rate/labels";
	/** 商家相册  **/
	public static final String HOST_MER_PHONOS = httpHead + "mer/photos";
	/**
	 * Resolves to v2/rate/tipoff, under the same v2/rate base as the comment list and labels.
	 */
	public static final String SET_COMMENT_JUBAO = httpHead + "v2/rate/tipoff";
	/** 搜索关键字 **/
	public static final String HOST_MER__RELATE_SRCH = httpHead + "v2/set/search/suggest";
	/**
	 * Whatever the name suggests, this resolves to v2/set/app/sys_config.
	 */
	public static final String SET_LINKWAP = httpHead + "v2/set/app/sys_config";
	/** 获取城市和商圈 **/
	public static final String HOST_AREA_CITY_BIZAREA = httpHead + "v2/area/city_bizarea";
	/** 订单列表 **/
	public static final String ORDER_LIST = httpHead + "v2/trade/order/all";
	/** 预约面板 **/
	public static final String TRADE_RESEVE_PANEL = httpHead + "v2/trade/reserve/panel";
	/** 获取预约信息 **/
	public static final String TRADE_RESEVEED = httpHead + "v2/trade/reserve/reserved";
	/** 二维码 **/
	public static final String SET_QR = httpHead + "v2/set/app/qr";
	/*****
	 * 选择可用优惠券
	 */
	public static final String HOST_COUPON_SELECT_USE = httpHead + "v2/user/coupon/select_use";
	/*** 买单创建接口***/
	public static final String ORDER_CREATE = httpHead + "v2/trade/buy/put";
	/*** 商家菜单接口***/
	public static final String MER_DISHES = httpHead + "v2/shop/menus";
	/** 余额支付***/
	public static final String PAYMENT_BALANCE = httpHead + "v2/pay/balance/buy";
	/** 支付宝支付****/
	public static final String PAYMENT_ALIPAY = httpHead+"v2/pay/alipay/buy";
	/** 微信支付***/
	public static final String PAYMENT_WXPAY = httpHead + "v2/pay/wxpay/buy";
	
	/** 
	 * 评价
	 * **/
	public static final String RATE_ORDERSET = httpHead + "v3/rate/check";
	/**
	 * Sits beside RATE_ORDERSET under v3/rate. Like the two category endpoints, the version lives
	 * in the path while the host prefix is the same as for the v2 URLs.
	 */
	public static final String RATE_ORDER = httpHead + "v3/rate/put";
	
	/**个人信息**/
	public static final String PROFILE_ALL =httpHead+"v2/user/profile/all";
	/**修改昵称、生日、性别和头像**/
	public static final String PROFILE_NICKNAME =httpHead+"v2/user/profile/nickname";
	public static final String PROFILE_BIRTHDAY =httpHead+"v2/user/profile/birthday";					
	public static final String PROFILE_SEX =httpHead+"v2/user/profile/sex";	
	public static final String PROFILE_HEADIMG =httpHead+"v2/user/profile/headimg";	
	/***修改支付密码*******/
	public static final String PAY_PWD_CHECK = httpHead+"v2/user/pay_pwd/check";	
	public static final String PAY_PWD_CHANGE = httpHead+"v2/user/pay_pwd/change";	
	public static final String PAY_PWD_RESET =httpHead+"v2/user/pay_pwd/reset";
	/***** 修改登录密码**/
	public static final String CHANGE_LOGIN_PWD = httpHead + "v2/user/lgn_pwd/change";
	/***** 第一次设置密码  **/
	public static final String SET_LOGIN_PWD = httpHead + "v2/user/lgn_pwd/set";
	/*****验证  验证码是否正确**/
	public static final String SMS_CODE_CHECK = httpHead + "v2/sms_code/check";
	/**
	 * Resolves to v2/area/location_city, one of the v2/area endpoints alongside ALLCITY,
	 * HOST_AREA_CITY_BIZAREA and HOST_AREA_RECOM_TRADE.
	 */
	public static final String AREA_LOCATION_CITY = httpHead + "v2/area/location_city";
	/****首页搜索***/
	public static final String SUPPLY_ALL = httpHead+"v2/set/search/filter_options";
	/**** 钱包  ***/
	public static final String CASH_CARD_ALL = httpHead+"v2/user/cash_card/all";
	/**支付宝提现  ****/
	public static final String CASH_CARD_ALIPAY = httpHead+"v2/user/cash_card/alipay";
	/** 银行卡提现*****/
	public static final String CASH_CARD_BANKCARD = httpHead+"v2/user/cash_card/bankcard";
	/** 宝付银行卡*****/
	public static final String CASH_CARD_CARD = httpHead+"v2/user/cash_card/card";
	/***获取提现*****/
	public static final String CASH_PUT = httpHead+"v2/user/cash/put";
	/***获取可提现金额*****/
	public static final String CASH_CHECK = httpHead+"v2/user/cash/check";
	/***获取订座*****/
	public static final String RESERVE_SELF = httpHead+"v2/trade/reserve/self";
	/***获取快捷支付记录*****/
	public static final String ACCOUNT_ALL = httpHead+"v2/user/account/all";
	/***获取快捷支付信息详情*****/
	public static final String ACCOUNT_INFO = httpHead+"v2/user/account/info";
	/***获取快捷支付PANEL*****/
	public static final String ACCOUNT_PANEL = httpHead+"v2/user/account/panel";
	/***快捷买单接口*****/
	public static final String TRADE_RESERVE_QUICK = httpHead+"v2/trade/reserve/quick";
	/***获取支付状态的信息*****/
	public static final String ORDER_DETAIL = httpHead+"v2/trade/order/info";
	/***删除订单*****/
	public static final String HOST_DELETE_ORDER = httpHead + "v2/trade/order/put";
	/****取消预定*/
	public static final String BESPEAK_CANCEL = httpHead+"v2/trade/order/cancel";
	/****取消买单*/
	public static final String CANCEL_BUY= httpHead+"v2/trade/order/cancel_buy";
	/***支付宝充值*****/
	public static final String ALIPAY_RECHARGE = httpHead+"v2/pay/alipay/recharge";
	/***个人微信充值*****/
	public static final String WXPAY_RECHARGE = httpHead+"v2/pay/wxpay/recharge";
	/**** 免费订位分享链接*****/
	public static final String SHARE_TEMPLATES = httpHead+"v2/set/share/templates";
	/**** 相似商家*****/
	public static final String SHOP_SIMILAR = httpHead+"v2/shop/similar";
	/*******首页消息红点****/
	public static final String MSG_NAV_BADGE = httpHead+"v2/msg/nav_badge";
	/*******vip*********/
	public static final String VIP_BUYS = httpHead+"v2/user/vip/buys";
	/**
	 * The VIP panel and purchase list live under v2/user/vip, while each payment channel uses its
	 * own v2/pay/<channel>/vip path, the same channel layout as the buy and recharge endpoints.
	 */
	public static final String VIP_PANEL = httpHead+"v2/user/vip/panel";
	public static final String VIP_WXPAY = httpHead+"v2/pay/wxpay/vip";
	public static final String VIP_BALANCE = httpHead+"v2/pay/balance/vip";
	public static final String VIP_ALIPAY = httpHead+"v2/pay/alipay/vip";
	/******抽奖接口***********/
	public static final String SET_SPEC_ALL = httpHead+"v2/set/advert/spec";
	public static final String SET_SPEC_PAGES = httpHead+"v2/set/spec/pages";
	public static final String SET_SPEC_PAGES_INFO = httpHead+"v2/set/spec/page_info";
	/*********搜索*/
	public static final String SET_SEARCH_PLACEHOLDER = httpHead+"v2/set/search/placeholder";
	public static final String SET_SEARCH_HOTWORDS = httpHead+"v2/set/search/hotwords";
	/**
	 * The three shop panel URLs differ only in their last segment: panel_me, panel_tabs and
	 * panel_list.
	 */
	public static final String SET_SHOP_PANEL_ME = httpHead+"v2/shop/panel_me";
	public static final String SET_SHOP_PANEL_TAB = httpHead+"v2/shop/panel_tabs";
	public static final String SET_SHOP_PANEL_LIST = httpHead+"v2/shop/panel_list";
	/******投诉接口********/
	public static final String ORDER_COMPLAINT = httpHead+"v2/trade/order/complaint";
	/**
	 * Whatever the name suggests, this resolves to v2/trade/reserve/check, next to the reserve
	 * panel, reserved, self and quick endpoints.
	 */
	public static final String ORDER_TYPE = httpHead+"v2/trade/reserve/check";
	public static final String LGVIP_CHECK = httpHead+"v2/user/vip/lgvip_check";
	/********查询接口********/
	public static final String PAYMENT_BALANCE_ORDER= httpHead+"v2/pay/balance/res";
	/**
	 * Payment result queries follow the same per-channel layout, each ending in res; CMBPAY_RES
	 * below is the card channel's counterpart.
	 */
	public static final String PAYMENT_WXPAY_ORDER = httpHead+"v2/pay/wxpay/res";
	public static final String PAYMENT_ALIPAY_ORDER= httpHead+"v2/pay/alipay/res";
	/****************银行卡快捷******************/
	public static final String CMBPAY_RECHARGE= httpHead+"v2/pay/cmbpay/recharge";
	/**
	 * The card channel repeats the recharge, res, buy and vip suffixes that the other channels use
	 * under v2/pay.
	 */
	public static final String CMBPAY_RES= httpHead+"v2/pay/cmbpay/res";
	public static final String CMBPAY_BUY = httpHead+"v2/pay/cmbpay/buy";
	public static final String CMBPAY_VIP = httpHead+"v2/pay/cmbpay/vip";
	
	
	/**
	 * A separate endpoint from PROFILE_ALL, though both sit under v2/user/profile with the
	 * per-field update paths.
	 */
	public static final String PROFILE_INFO = httpHead+"v2/user/profile/info";
	/******************打电话*************/
	public static final String CALL_POST = httpHead+"v2/shop/calltel";
	
	
	
	/**
	 * Replaces the credentials provider on the Apache client inside the given HttpUtils with one
	 * holding a single username/password pair, so later requests from that instance can answer an
	 * authentication challenge with it. Call it before sending the requests that need it; it
	 * changes only that one HttpUtils instance's client.
	 */
	public static void getCommonDigest(HttpUtils httpUtils) throws MalformedURLException {
	           String username = "YOUR_DIGEST_USERNAME";
	           String password = "YOUR_DIGEST_PASSWORD";
	           UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
	           // A null host and port -1 are HttpClient's wildcards, so these credentials match
	           // any host, port, realm and scheme the client is challenged from.
	           AuthScope authScope = new AuthScope(null, -1);
	           BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
	           credentialsProvider.setCredentials(authScope, credentials);
	           // The cast assumes HttpUtils wraps a DefaultHttpClient; any other client type makes
	           // it throw ClassCastException before the provider is set.
	           DefaultHttpClient httpClient = (DefaultHttpClient) httpUtils.getHttpClient();
	           // Setting a new provider discards whatever provider the client held, so after
	           // repeated calls only the last credential pair applies.
	           httpClient.setCredentialsProvider(credentialsProvider);
	      }
	
	/**
	 * Builds a query string that starts with '?', so it fits a URL that has no query yet. The six
	 * parameters come in a fixed order, and each helper's return value is inserted as it is.
	 */
	public static String getPhoneInfo(Context mContext) {
		NetworkUtil mNetworkUtil = new NetworkUtil(mContext);
		// The empty initial value is always overwritten on the next assignment, so it never
		// reaches the caller.
		String brandInfo = "";
		PhoneInfo mPhoneInfo = new PhoneInfo(mContext);
		// The timestamp is System.currentTimeMillis() at call time, so each call yields a
		// different string and a result held for later carries an old time. A result looks like
		// ?_brand=<brand and model>&_os=<os>&_osv=<os version>&_network=<type>&_appv=<app
		// version>&timestamp=<millis>.
		brandInfo = "?_brand=" + mPhoneInfo.getBrandAndModel() + "&_os=" + mPhoneInfo.getOS() + "&_osv=" + mPhoneInfo.getSystemVersion() + "&_network=" + mNetworkUtil.GetNetworkType() + "&_appv=" + GetAppVersion.getVersion(mContext) + "&timestamp=" + String.valueOf(System.currentTimeMillis());
		return brandInfo;
	}

	/** 提现记录：+ "/page_no/page_num" */
	public static final String HOST_INCOME_CASH_LOG = httpHead+"v2/user/cash/logs";
	/** 分享收入（按月）：+ "/page_no/page_num" */
	public static final String HOST_NCOME_SHARE = httpHead+"v2/user/income/share";
	/** 分销商家：热门搜索词、搜索、推荐商圈 */
	public static final String HOST_SET_HOT_SRCH = httpHead+"v2/set/search/hot";
	/**
	 * Search lives at v2/shop/search, separate from the v2/shop/all list behind HOST_SHOP_ALL.
	 */
	public static final String HOST_MER_SEARCH = httpHead+"v2/shop/search";
	public static final String HOST_AREA_RECOM_TRADE = httpHead+"v2/area/recom_trade";
	/** 分销收入：明细 + "/page_no/page_num"（?date_type= 近7/30/90天，?keyword= 商家名）、图表（?date_type=） */
	public static final String HOST_SELL_LIST = httpHead+"v2/user/income/sell";
	/**
	 * Shares the v2/user/income base with HOST_SELL_LIST and with HOST_INCOME_SHARE_CHART below;
	 * only the last segment separates the list, chart and share variants.
	 */
	public static final String HOST_INCOME_SELL_CHART = httpHead+"v2/user/income/sell_chart";
	/** 分享收入图表（?date_type=） */
	public static final String HOST_INCOME_SHARE_CHART = httpHead+"v2/user/income/share_chart";

}

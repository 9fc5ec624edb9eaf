/*
 * Holds the relative endpoint paths of the app's server API as string constants, together with the
 * base address they sit under. RequestApi switches on these values, so each constant doubles as
 * the key that selects an ApiService method. Each one must therefore stay unique among the
 * constants used there. A few paths carry a query part after '?', and one carries an extra suffix
 * that exists only to keep two switch cases apart.
 */
package com.velvoza.dalu.network.Api;

/**
 * Only static constants, with no instance state. Constants used as switch labels must remain
 * compile-time constants (static final with a literal value), or the case labels in RequestApi
 * would not compile. Adding an endpoint takes a new constant here, a case in
 * RequestApi.getObservable and a matching ApiService method. Without the case, getObservable
 * returns null for that path.
 */
public class Url {
    /**
     * Absolute root address. It ends with '/' and none of the paths below starts with one, so
     * joining the root with a path gives exactly one separator. It is not among the values matched
     * by the switch in RequestApi.
     */
    public static final String BaseUrl = "http://api.app.example/";

    //APP启动
    public static final String APP_START = "v2/set/app/start_up";
    //底部标签是否有新消息
    public static final String NAVIGATE_BADGE = "v2/msg/nav_badge";
    //登录
    public static final String LOGIN = "v2/auth/lgn";
    /**
     * Matched by the LOG_OUT case, whose service call receives only the parameter map and not this
     * path. STAR_SHOP further down differs from DISCOLLECT only by a trailing "1". RequestApi
     * strips that character before the call, so both reach the same path string while keeping
     * distinct switch labels.
     */
    public static final String LOG_OUT = "v2/auth/logout";
    //快速登录
    public static final String FAST_LOGIN = "v2/auth/lgn_reg";
    //请求验证码
    public static final String SEND_CODE = "v2/sms_code/send";
    //注册
    public static final String REGISTER = "v2/auth/reg";
    //重置密码
    public static final String RESET_PWD = "v2/user/lgn_pwd/forgot";
    //主页选项卡数据
    public static final String MAIN_TAB = "v3/page/home";
    //顶部分类
    public static final String CATEGORIES_TOP = "v3/category/top";
    //商家列表
    public static final String SELLER_LIST = "v2/shop/all";
    //用户资料
    public static final String PESONAL_PROFILE = "v2/user/profile/all";
    //App系统配置
    public static final String APP_LINK = "v2/set/app/sys_config";
    //修改登录密码
    public static final String REVISE_LOGIN_PWD = "v2/user/lgn_pwd/change";
    //设置是否接收消息推送
    public static final String NEED_MSG_PUSH = "v2/msg/settings";
    //修改支付密码
    public static final String REVISE_PAY_PWD = "v2/user/pay_pwd/change";
    //验证验证码
    public static final String CHECK_CODE = "v2/sms_code/check";
    //重置支付密码
    public static final String RESET_PAY_PWD = "v2/user/pay_pwd/reset";
    //优惠券列表
    public static final String COUPON_LIST = "v2/user/coupon/all";
    //优惠券历史
    public static final String HISTORY_COUPON_LIST = "v2/user/coupon/history";
    //删除优惠券
    public static final String DELETE_COUPON = "v2/user/coupon/put";
    //优惠券详细信息
    public static final String COUPON_DETAIL = "v2/user/coupon/info";
    //关注商家列表
    public static final String COLLECT_LIST = "v2/user/star/shops";
    //取消关注
    public static final String DISCOLLECT = "v2/user/star/shop";
    //快速预约
    public static final String QUICK_ORDER = "v2/trade/reserve/quick";
    //设置登录密码
    public static final String SET_LOGINPWD = "v2/user/lgn_pwd/set";
    //修改昵称
    public static final String MODIFY_NICKNAME = "v2/user/profile/nickname";
    //修改性别
    public static final String MODIFY_SEX = "v2/user/profile/sex";
    //修改生日
    public static final String MODIFY_BIRTHDAY = "v2/user/profile/birthday";
    //上传头像
    public static final String UPLOAD_AVATAR = "v2/user/profile/headimg";
    //完善资料
    public static final String FILL_INFO = "v2/user/profile/info";
    //提现账号列表
    public static final String WITHDRAW_ACCOUNT_LIST = "v2/user/cash_card/all";
    //所有城市列表
    public static final String ALL_CITY = "v2/area/city?catformat=dict";
    //获得当前位置所在城市id
    public static final String GET_CITY_ID = "v2/area/location_city";
    //校验支付密码
    public static final String CHECK_PAY_PWD = "v2/user/pay_pwd/check";
    //添加支付宝账号
    public static final String ADD_ALIPAY = "v2/user/cash_card/alipay";
    //添加银行卡账号
    public static final String ADD_BANKCARD = "v2/user/cash_card/bankcard";
    //删除提现账户
    public static final String DELETE_WITHDRAW_ACCOUNT = "v2/user/cash_card/card";
    //账户余额情况
    public static final String ACCOUNT_BALANCE_INFO = "v2/user/account/panel";
    //获取明细列表
    public static final String ACCOUNT_DETAIL_LIST = "v2/user/account/all";
    //获取明细详情
    public static final String ACCOUNT_DETAIL = "v2/user/account/info";
    //支付宝充值
    public static final String ALIPAY_RECHARGE = "v2/pay/alipay/recharge";
    //微信充值
    public static final String WECHAT_RECHARGE = "v2/pay/wxpay/recharge";
    //提现之前检查
    public static final String CHECK_WITHDRAW = "v2/user/cash/check";
    //用户提现
    public static final String WITHDRAW = "v2/user/cash/put";
    //返回VIP主页信息
    public static final String VIP_INFO = "v2/user/vip/panel";
    //获取开通vip记录
    public static final String VIP_BUY_RECORD = "v2/user/vip/buys";
    //获得用户钱包余额
    public static final String USER_BALANCE = "v2/user/account/balance";
    //支付宝支付开通vip
    public static final String VIP_USE_ALIPAY = "v2/pay/alipay/vip";
    //微信支付开通vip
    public static final String VIP_USE_WECHAT = "v2/pay/wxpay/vip";
    //钱包支付开通vip
    public static final String VIP_USE_BALANCE = "v2/pay/balance/vip";
    //邀请码校验
    public static final String INVITE_CODE_CHECK = "v2/user/vip/lgvip_check";
    //订座之前检查（规则）
    public static final String RESERVE_CHECK = "v2/trade/reserve/check";
    //提交订座
    public static final String RESERVE = "v2/trade/reserve/self";
    //订座详情
    public static final String ORDER_DETAIL = "v2/trade/order/info";
    //提交定金支付 -支付宝
    public static final String DEPOSIT_USE_ALIPAY = "v2/pay/alipay/res";
    //提交定金支付 -微信
    public static final String DEPOSIT_USE_WECHAT = "v2/pay/wxpay/res";
    //提交定金支付 -钱包
    public static final String DEPOSIT_USE_BALANCE = "v2/pay/balance/res";
    //取消订座订单
    public static final String CANCEL_ORDER = "v2/trade/order/cancel";
    //订座/订单列表
    public static final String ORDER_LIST = "v2/trade/order/all";
    //消息列表
    public static final String MSG_LIST = "v2/msg/lists";
    //消息删除
    public static final String MSG_DELETE = "v2/msg/put";
    //消息已读
    public static final String MSG_ISREAD = "v2/msg/read";
    //预约面板
    public static final String REVERSE_PANEL = "v2/trade/reserve/panel";
    //订座个人资料（获取/修改）
    public static final String ORDER_INFO = "v2/user/profile/reserve";
    //扫码
    public static final String QR_SCAN = "v2/set/app/qr";
    //提交对商家的评价
    public static final String UPLOAD_COMMENT = "v3/rate/put";
    //检查点评
    public static final String EVALUATE_INFO = "v3/rate/check";
    //商家详情
    public static final String SHOP_DETAIL = "v2/shop/attr_info";
    //商家菜单列表
    public static final String MENU_LIST = "v2/shop/menus";
    //所有评论
    public static final String ALL_COMMENT = "v2/rate/all";
    //举报评论
    public static final String REPORT_COMMENT = "v2/rate/tipoff";
    //获取搜索建议
    public static final String SEARCH_SUGGEST = "v2/set/search/suggest";
    //热门搜索
    public static final String HOT_SEARCH = "v2/set/search/hotwords";
    //获取所有筛选条件列表
    public static final String FILTER_OPTIONS = "v2/set/search/filter_options";
    //所有筛选类别
    public static final String FILTER_CATEGORIES = "v3/category/all?from=list";
    //所有城市商圈
    public static final String CITY_BIZAREA = "v2/area/city_bizarea";
    //相似商家
    public static final String SIMILAR_SHOP = "v2/shop/similar";
    //关注商家
    public static final String STAR_SHOP = "v2/user/star/shop1";
    //邀请卡样式
    public static final String INVITATION_STYLE = "v3/invitation/style";
    //编辑用户邀请卡
    public static final String EDIT_INVITATION = "v3/invitation/edit";
    //订单投诉
    public static final String ORDER_COMPLAIN = "v2/trade/order/complaint";
    //取消订座购买订单
    public static final String CANCEL_PAY_ORDER = "v2/trade/order/cancel_buy";
    //获取订座购买单可用的优惠券列表
    public static final String CHOOSE_COUPON = "v2/user/coupon/select_use";
    //提交订座购买单
    public static final String PAY_ORDER = "v2/trade/buy/put";
    //订座购买单使用支付宝支付
    public static final String PAY_USE_ALIPAY = "v2/pay/alipay/buy";
    //订座购买单使用微信支付
    public static final String PAY_USE_WECHAT = "v2/pay/wxpay/buy";
    //订座购买单使用钱包支付
    public static final String PAY_USE_BALANCE = "v2/pay/balance/buy";
    //删除消费预约单
    public static final String DELETE_ORDER = "v2/trade/order/put";
    //获取特惠栏目详情
    public static final String SPECIAL_DETAIL = "v2/set/spec/page_info";
    //请求开屏广告
    public static final String START_ADVERT = "v2/set/advert/start_page";
    //推送回调
    public static final String PUSH_CALLBACK = "v3/callback";
    //获得弹窗图片
    public static final String DIALOG_BANNER = "v3/activity/banner";
    //生成邀请卡
    public static final String MAKE_INVITATION = "v3/invitation/card";
    //商家优惠
    public static final String SHOP_PRIVILEGES = "v2/shop/privileges";
    //商家信息，营业时间等
    public static final String SHOP_INFO = "v2/shop/info";
    //获取点评详情
    public static final String RATE_DETAIL = "v2/rate/info";
    //检测是否有订单
    public static final String HAS_ORDER = "v2/trade/order/detect";
    //获取支付成功显示页面所需数据
    public static final String PAY_RESULT_DATA = "v2/trade/buy/ad_share";
    //分享回调
    public static final String SHARE_CALL_BACK = "v2/trade/buy/share";
}

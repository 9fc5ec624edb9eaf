package server;

/**
 * The paths served, one line each: method ("*" for any), path as the app's URLs give it (no host, no
 * leading slash), handler. Both hosts share them. Add a path with one more line here.
 */
class Routes {

    static void register(Router r) {
        // distribution-era (FX) goods, questions, merchants, bookings and consumption slips
        r.on("GET", "v2/goods/all/*/*", GoodsApi::all);
        r.on("GET", "v2/goods/groups/*", GoodsApi::groups);
        r.on("GET", "v2/goods/info/*", GoodsApi::info);
        r.on("PUT", "v2/goods/share", GoodsApi::share);
        r.on("GET", "v2/question/all", QuestionApi::all);
        r.on("GET", "v2/question/my", QuestionApi::mine);
        r.on("GET", "v2/question/recom", QuestionApi::recommended);
        r.on("POST", "v2/question/put", QuestionApi::put);
        r.on("GET", "v2/shop/top", MerApi::top);
        r.on("GET", "v2/shop/identify/*", MerApi::identify);
        r.on("GET", "v2/trade/bespeak/all", BespeakApi::all);
        r.on("GET", "v2/trade/bespeak/info/*", BespeakApi::info);
        r.on("GET", "v2/trade/consu/all", BespeakApi::consuList);
        r.on("GET", "v2/trade/consu/info/*", BespeakApi::consuInfo);
        r.on("PUT", "v2/trade/consu/cancel", BespeakApi::consuCancel);
        // disputes, sale verification, added slips, message centre
        r.on("POST", "v2/trade/consu/put", DisputeApi::addSlip);
        r.on("GET", "v2/user/sell/all/*/*", DisputeApi::sellList);
        r.on("GET", "v2/user/sell/info/*", DisputeApi::sellInfo);
        r.on("GET", "v2/user/sell/dispute/all", DisputeApi::disputes);
        r.on("GET", "v2/user/sell/dispute/info/*", DisputeApi::thread);
        r.on("POST", "v2/user/sell/dispute/put", DisputeApi::open);
        r.on("POST", "v2/user/sell/dispute/proof", DisputeApi::proof);
        r.on("PUT", "v2/user/sell/dispute/finish", DisputeApi::finish);
        r.on("GET", "v2/msg/tops", DisputeApi::tops);
        r.on("GET", "v2/set/app/tips", DisputeApi::tips);
        r.on("GET", "mer/photos", MerApi::photos);
        r.on("GET", "v2/user/income/status", IncomeApi::status);
        r.on("GET", "v2/user/income/tops", IncomeApi::tops);
        r.on("GET", "v2/set/app/base_data", IncomeApi::baseData);
        r.on("POST", "v2/user/wx/bind", ProfileApi::wxBind);
        r.on("GET", "v2/set/friend/tags", AppApi::friendTags);
        r.on("GET", "v2/user/friends", CustomerApi::list);
        r.on("POST", "v2/user/friend", CustomerApi::add);
        r.on("DELETE", "v2/user/friend", CustomerApi::delete);
        r.on("GET", "v2/user/friend/*", CustomerApi::detail);
        r.on("PUT", "v2/user/friend/*", CustomerApi::edit);
        r.on("POST", "v2/user/lgn_pwd/reset", AuthApi::resetLoginPwd);
        // app set-up and adverts
        r.on("POST", "v2/set/app/start_up", AppApi::startUp);
        r.on("GET", "v2/set/advert/start_page", AppApi::startPage);
        r.on("GET", "v2/set/app/sys_config", AppApi::sysConfig);
        r.on("*", "v2/set/advert/banner", AppApi::banners);
        r.on("GET", "v2/set/advert/spec", AppApi::specBanners);
        r.on("GET", "v2/set/spec/all", AppApi::specBanners);
        r.on("GET", "v2/set/spec/pages", AppApi::specPages);
        r.on("GET", "v2/set/spec/page_info", AppApi::specInfo);
        r.on("GET", "v3/activity/banner", AppApi::activityBanner);
        r.on("GET", "v3/page/home", AppApi::home);
        // search
        r.on("GET", "v2/set/search/hotwords", AppApi::hotWords);
        r.on("GET", "v2/set/search/placeholder", AppApi::placeholder);
        r.on("GET", "v2/set/search/suggest", AppApi::suggest);
        r.on("GET", "v2/set/search/filter_options", AppApi::filterOptions);
        // areas and categories
        r.on("GET", "v2/area/city", AreaApi::cities);
        r.on("GET", "v2/area/location_city", AreaApi::locationCity);
        r.on("GET", "v2/area/city_bizarea", AreaApi::cityBizareas);
        r.on("GET", "v3/category/top", CategoryApi::top);
        r.on("GET", "v3/category/all", CategoryApi::all);
        // shops
        r.on("GET", "v2/shop/all", ShopApi::all);
        r.on("GET", "v2/shop/like", ShopApi::like);
        r.on("GET", "v2/shop/attr_info", ShopApi::detail);
        r.on("GET", "v2/shop/info", ShopApi::info);
        r.on("GET", "v2/shop/menus", ShopApi::menus);
        r.on("GET", "v2/shop/privileges", ShopApi::privileges);
        r.on("GET", "v2/shop/similar", ShopApi::similar);
        r.on("POST", "v2/shop/calltel", ShopApi::callTel);
        r.on("POST", "v2/user/star/shop", ShopApi::star);
        r.on("DELETE", "v2/user/star/shop", ShopApi::star);
        r.on("GET", "v2/user/star/shops", ShopApi::starred);
        // reviews
        r.on("GET", "v2/rate/all", RateApi::all);
        r.on("GET", "v2/rate/info", RateApi::info);
        r.on("GET", "v2/rate/labels", RateApi::labelList);
        r.on("POST", "v2/rate/tipoff", RateApi::tipOff);
        r.on("GET", "v3/rate/check", RateApi::check);
        r.on("POST", "v3/rate/put", RateApi::put);
        // user
        r.on("POST", "v2/auth/lgn", UserApi::login);
        r.on("DELETE", "v2/auth/lgn", UserApi::logout);
        r.on("GET", "v2/user/profile/all", UserApi::profile);
        r.on("GET", "v2/msg/nav_badge", UserApi::navBadge);
        // sms codes, registration, passwords
        r.on("POST", "v2/sms_code/send", AuthApi::send);
        r.on("*", "v2/sms_code/noreg", AuthApi::send);
        r.on("POST", "v2/sms_code/reg", AuthApi::send);
        r.on("POST", "v2/sms_code/check", AuthApi::check);
        r.on("POST", "v2/auth/reg", AuthApi::register);
        r.on("POST", "v2/auth/lgn_reg", AuthApi::codeLogin);
        r.on("POST", "v2/user/lgn_pwd/forgot", AuthApi::forgot);
        r.on("POST", "v2/user/lgn_pwd/change", AuthApi::changeLoginPwd);
        r.on("POST", "v2/user/lgn_pwd/set", AuthApi::setLoginPwd);
        r.on("POST", "v2/user/pay_pwd/check", AuthApi::checkPayPwd);
        r.on("POST", "v2/user/pay_pwd/change", AuthApi::changePayPwd);
        r.on("POST", "v2/user/pay_pwd/reset", AuthApi::resetPayPwd);
        // profile, messages, coupons
        r.on("PUT", "v2/user/profile/nickname", ProfileApi::edit);
        r.on("PUT", "v2/user/profile/sex", ProfileApi::edit);
        r.on("PUT", "v2/user/profile/birthday", ProfileApi::edit);
        r.on("POST", "v2/user/profile/info", ProfileApi::edit);
        r.on("POST", "v2/user/profile/headimg", ProfileApi::headImage);
        r.on("*", "v2/user/profile/reserve", ProfileApi::reserveInfo);
        r.on("GET", "v2/msg/lists", ProfileApi::messages);
        r.on("PUT", "v2/msg/read", ProfileApi::read);
        r.on("DELETE", "v2/msg/put", ProfileApi::delete);
        r.on("*", "v2/msg/settings", ProfileApi::settings);
        r.on("GET", "v2/user/coupon/all", ProfileApi::coupons);
        r.on("GET", "v2/user/coupon/history", ProfileApi::coupons);
        r.on("GET", "v2/user/coupon/info", ProfileApi::coupon);
        r.on("DELETE", "v2/user/coupon/put", ProfileApi::deleteCoupon);
        r.on("GET", "v2/user/coupon/select_use", ProfileApi::selectUse);
        // reservations and orders
        r.on("POST", "v2/trade/reserve/check", TradeApi::check);
        r.on("POST", "v2/trade/reserve/self", TradeApi::reserve);
        r.on("POST", "v2/trade/reserve/quick", TradeApi::quick);
        r.on("GET", "v2/trade/reserve/panel", TradeApi::panel);
        r.on("GET", "v2/trade/reserve/reserved", TradeApi::reserved);
        r.on("GET", "v2/trade/order/all", TradeApi::orders);
        r.on("GET", "v2/trade/order/info", TradeApi::info);
        r.on("GET", "v2/trade/order/detect", TradeApi::detect);
        r.on("POST", "v2/trade/order/cancel", TradeApi::cancel);
        r.on("POST", "v2/trade/order/cancel_buy", TradeApi::cancelBuy);
        r.on("DELETE", "v2/trade/order/put", TradeApi::delete);
        r.on("POST", "v2/trade/order/complaint", TradeApi::complain);
        r.on("POST", "v2/trade/buy/put", TradeApi::buy);
        r.on("GET", "v2/trade/buy/ad_share", TradeApi::adShare);
        r.on("POST", "v2/trade/buy/share", TradeApi::shared);
        // wallet and withdrawal
        r.on("GET", "v2/user/account/balance", AccountApi::balance);
        r.on("GET", "v2/user/account/panel", AccountApi::panel);
        r.on("GET", "v2/user/account/all", AccountApi::records);
        r.on("GET", "v2/user/account/info", AccountApi::record);
        r.on("POST", "v2/user/cash/check", AccountApi::cashCheck);
        r.on("POST", "v2/user/cash/put", AccountApi::withdraw);
        r.on("GET", "v2/user/cash_card/all", AccountApi::cardList);
        r.on("POST", "v2/user/cash_card/alipay", AccountApi::addCard);
        r.on("POST", "v2/user/cash_card/bankcard", AccountApi::addCard);
        r.on("DELETE", "v2/user/cash_card/card", AccountApi::deleteCard);
        // payments and membership
        r.on("POST", "v2/pay/balance/buy", PayApi::balanceBuy);
        r.on("POST", "v2/pay/balance/res", PayApi::balanceDeposit);
        r.on("POST", "v2/pay/balance/vip", PayApi::balanceVip);
        for (String what : new String[]{"recharge", "vip", "res", "buy"}) {
            r.on("POST", "v2/pay/alipay/" + what, PayApi::alipay);
            r.on("POST", "v2/pay/wxpay/" + what, PayApi::wxpay);
            r.on("POST", "v2/pay/cmbpay/" + what, PayApi::cmbpay);
        }
        r.on("GET", "v2/user/vip/panel", PayApi::vipPanel);
        r.on("GET", "v2/user/vip/buys", PayApi::vipBuys);
        r.on("POST", "v2/user/vip/lgvip_check", PayApi::inviteCheck);
        // other
        r.on("POST", "v3/callback", MiscApi::pushCallback);
        r.on("GET", "v2/set/app/qr", MiscApi::qr);
        r.on("GET", "v3/invitation/style", MiscApi::invitationStyle);
        r.on("POST", "v3/invitation/edit", MiscApi::invitationEdit);
        r.on("GET", "v3/invitation/card", MiscApi::invitationCard);
        r.on("GET", "v2/set/share/templates", MiscApi::shareTemplates);
        r.on("GET", "v2/shop/panel_me", MiscApi::panelMe);
        r.on("GET", "v2/shop/panel_tabs", MiscApi::panelTabs);
        r.on("GET", "v2/shop/panel_list", MiscApi::panelList);
        // distribution-era (FX) withdrawals, income, merchant search and joining
        r.on("GET", "v2/user/cash/logs/*/*", FxApi::cashLogs);
        r.on("GET", "v2/user/income/share/*/*", FxApi::shareIncome);
        r.on("GET", "v2/user/star/shops/*/*", FxApi::merchants);
        r.on("GET", "v2/set/search/hot", FxApi::hotSearch);
        r.on("GET", "v2/shop/search", FxApi::search);
        r.on("GET", "v2/area/recom_trade", FxApi::recomTrades);
        r.on("GET", "v2/user/star/shop/*", FxApi::joinInfo);
        r.on("PUT", "v2/user/star/shop", FxApi::join);
        r.on("GET", "v2/user/income/sell/*/*", FxApi::sellList);
        r.on("GET", "v2/user/income/sell_chart", FxApi::sellChart);
        r.on("GET", "v2/user/income/share_chart", FxApi::shareChart);
        r.on("GET", "v2/shop/info/*", FxApi::merDetail);
        r.on("POST", "v2/msg/read", ProfileApi::read);
    }
}

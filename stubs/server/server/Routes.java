package server;

/**
 * The paths served, one line each: method ("*" for any), path as the app's URLs give it (no host, no
 * leading slash), handler. Both hosts share them. Add a path with one more line here.
 */
class Routes {

    static void register(Router r) {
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
        // user
        r.on("POST", "v2/auth/lgn", UserApi::login);
        r.on("DELETE", "v2/auth/lgn", UserApi::logout);
        r.on("GET", "v2/user/profile/all", UserApi::profile);
        r.on("GET", "v2/msg/nav_badge", UserApi::navBadge);
    }
}

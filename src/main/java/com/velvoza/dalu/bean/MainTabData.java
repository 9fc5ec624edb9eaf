/*
 * Holds the home feed as four lists: banners, category entries, specials and shops. Each list
 * stays null when it is not set.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * The home feed (v3/page/home): banners, category entries, specials and shops.
 */
public class MainTabData {

    private List<BannerData> banners;
    /**
     * These use Category, whose title and url fields are the ones a home-page entry relies on.
     */
    private List<Category> categories;
    private List<Special> specials;
    private List<Shop> shops;

    public List<BannerData> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Special> getSpecials() {
        return specials;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }

    public List<Shop> getShops() {
        return shops;
    }

    public void setShops(List<Shop> shops) {
        this.shops = shops;
    }
}

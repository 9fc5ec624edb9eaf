/*
 * Gathers the membership panel: purchasable options, privileges, a tips text and banners. Each
 * list is returned as stored, with no copy or check, and stays null until its setter runs.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * Membership panel (v2/user/vip/panel).
 */
public class VipInfo {

    private List<MemberProduct> options;
    private List<Privilege> privileges;
    /**
     * A single text, unlike the three list fields around it.
     */
    private String tips;
    private List<BannerData> banners;

    public List<MemberProduct> getOptions() {
        return options;
    }

    public void setOptions(List<MemberProduct> options) {
        this.options = options;
    }

    public List<Privilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<Privilege> privileges) {
        this.privileges = privileges;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<BannerData> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }
}

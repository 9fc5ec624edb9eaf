/*
 * Result screen data: a banner and share content, each null until set.
 */
package com.velvoza.dalu.bean;

public class PayResultData {

    private BannerData banner;
    private ShareData share;

    public BannerData getBanner() {
        return banner;
    }

    public void setBanner(BannerData banner) {
        this.banner = banner;
    }

    public ShareData getShare() {
        return share;
    }

    public void setShare(ShareData share) {
        this.share = share;
    }
}

/*
 * Response holder that combines the list of selectable card styles with the text placed on an
 * invitation: time, name, remark, shop name and shop address. invite_time is kept as text, exactly
 * as received, and is not parsed into a date.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * Invitation styles and the trade's invitation text (v3/invitation/style).
 */
public class InvitationStyle {

    /**
     * This may be null if it is never set, so guard it before reading any style.
     */
    private List<InvitationImage> images;
    private String invite_time;
    private String name;
    private String remark;
    private String shop_name;
    private String shop_address;

    public List<InvitationImage> getImages() {
        return images;
    }

    public void setImages(List<InvitationImage> images) {
        this.images = images;
    }

    public String getInvite_time() {
        return invite_time;
    }

    public void setInvite_time(String invite_time) {
        this.invite_time = invite_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }
}

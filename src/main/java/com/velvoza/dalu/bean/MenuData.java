/*
 * Holder for one dish, with its name, image and price.
 */
package com.velvoza.dalu.bean;

/**
 * A recommended dish.
 */
public class MenuData {

    private String menu_name;
    private String image;
    /**
     * The price is a String, so it displays as given but must be parsed before any arithmetic.
     */
    private String price;

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

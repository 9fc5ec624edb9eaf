/*
 * Describes one home-feed special: an id, a numeric type, a name and image, two links, and three
 * lists for shops, articles and images. Nothing here ties the type to which lists are filled; each
 * getter returns its field as stored, and that is null when its setter never ran.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A home-feed special: type, name, image, links, its shops, articles or images.
 */
public class Special {

    private int spec_id;
    /**
     * A plain number whose values are not interpreted anywhere in this class.
     */
    private int type;
    private String spec_name;
    private String image;
    private String url;
    /**
     * A second link kept apart from url; both are stored as plain strings with no parsing.
     */
    private String more_url;
    private List<Shop> shops;
    private List<Article> articles;
    /**
     * Like spec_id, spec_name and more_url, this field keeps its underscored name, and its getter
     * and setter follow that spelling.
     */
    private List<ImageBean> multi_image;

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMore_url() {
        return more_url;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    public List<Shop> getShops() {
        return shops;
    }

    public void setShops(List<Shop> shops) {
        this.shops = shops;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public List<ImageBean> getMulti_image() {
        return multi_image;
    }

    public void setMulti_image(List<ImageBean> multi_image) {
        this.multi_image = multi_image;
    }
}

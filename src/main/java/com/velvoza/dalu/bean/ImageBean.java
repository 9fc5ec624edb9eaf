/*
 * Plain holder for two strings, image and url; nothing here checks either value.
 */
package com.velvoza.dalu.bean;

/**
 * An image with the link it opens.
 */
public class ImageBean {

    private String image;
    private String url;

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
}

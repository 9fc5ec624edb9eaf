package com.velvoza.dalu.bean;

/**
 * The "custom" JSON of a push message: the link to open and its title.
 */
public class PushMessage {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

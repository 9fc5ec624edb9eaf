package com.velvoza.dalu.bean;

/**
 * A link returned by the server.
 */
public class UrlData {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

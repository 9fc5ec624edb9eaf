/*
 * One row of the answer cache. CookieDbUtil builds it with the url-and-result constructor, leaving
 * id unset, and later changes only result when the same url is saved again.
 */
package com.velvoza.dalu.network.utils;

/**
 * One cached answer: the request's key (BaseApi.saveUrl) and the raw JSON the server sent.
 */
public class CookieResult {
    /**
     * The id is a Long rather than a long, so a row not yet stored can have no id at all.
     */
    private Long id;
    private String url;
    private String result;

    public CookieResult(Long id, String url, String result) {
        this.id = id;
        this.url = url;
        this.result = result;
    }

    public CookieResult() {
    }

    public CookieResult(String url, String result) {
        this.url = url;
        this.result = result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

/*
 * Plain holder for one article entry, with a thumbnail, title, short summary and link, all kept as
 * text exactly as received.
 */
package com.velvoza.dalu.bean;

/**
 * An article of a special.
 */
public class Article {

    private String thumb;
    private String title;
    private String summary;
    private String url;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Serializable bundle of what a share sends, so it can be put in an Intent extra; title, text,
 * image and link are all plain strings.
 */
package com.velvoza.dalu.bean;

/**
 * What a share sends: title, text, image and link.
 */
public class ShareData implements java.io.Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one, and adding or removing a field
     * changes it.
     */
    private String title;
    private String content;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}

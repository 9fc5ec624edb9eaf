/*
 * Holds the start-page ad: an image, a link, and a start and an end time kept as strings. It is
 * Serializable, so it can be passed or stored in serialized form; nothing here parses or compares
 * the times.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

/**
 * The start-page ad (v2/set/advert/start_page); times in "yyyy-MM-dd HH:mm:ss".
 */
public class StartAdData implements Serializable {

    /**
     * An explicit id means serialization does not depend on a computed one, which changes whenever
     * the class shape changes.
     */
    private static final long serialVersionUID = 1L;

    private String image;
    private String url;
    private String start_time;
    private String end_time;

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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}

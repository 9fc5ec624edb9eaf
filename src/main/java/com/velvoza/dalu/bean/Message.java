/*
 * Holder for one message, with its id, type code, title, body text, time, read flag and an
 * optional link.
 */
package com.velvoza.dalu.bean;

/**
 * One message; is_read 0 = unread.
 */
public class Message {

    private int msg_id;
    private int msg_type;
    private String title;
    private String info;
    /**
     * Kept as text, as received; it is not parsed here.
     */
    private String msg_time;
    /**
     * This is an int flag rather than a boolean, and an unset value also reads as 0, the unread
     * case.
     */
    private int is_read;
    private String url;

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

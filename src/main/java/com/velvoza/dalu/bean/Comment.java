/*
 * Data holder for one review, with its id, the reviewer's avatar and nickname, score, posting
 * time, full text and attached photo URLs.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * One shop review; created_time in seconds.
 */
public class Comment {

    private int rate_id;
    private String headimg;
    private String nickname;
    private float score;
    /**
     * This is in seconds; multiply by 1000 for Java's millisecond date classes, so 1600000000
     * becomes 1600000000000.
     */
    private long created_time;
    private String fulltxt;
    /**
     * Stays null if it is never set and may be empty, so check both before showing photos.
     */
    private List<String> photos;

    public int getRate_id() {
        return rate_id;
    }

    public void setRate_id(int rate_id) {
        this.rate_id = rate_id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getFulltxt() {
        return fulltxt;
    }

    public void setFulltxt(String fulltxt) {
        this.fulltxt = fulltxt;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}

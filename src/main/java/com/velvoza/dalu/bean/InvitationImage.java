/*
 * Holder for one invitation-card style, with a numeric id, a preview image and a title.
 */
package com.velvoza.dalu.bean;

/**
 * One invitation-card style.
 */
public class InvitationImage {

    /**
     * An unset id reads as 0, so 0 cannot be told apart from a missing id.
     */
    private int id;
    private String image;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

package com.velvoza.dalu.photopicker.model;

import java.io.Serializable;

/**
 * A picked image: its uri and its index in the picker's list.
 */
public class ImageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imageUri;
    private int ID;

    public String getImageUri() {
        return imageUri;
    }

    public ImageBean setImageUri(String imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public int getID() {
        return ID;
    }

    public ImageBean setID(int ID) {
        this.ID = ID;
        return this;
    }
}

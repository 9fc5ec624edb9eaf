/*
 * Data holder shared by shop categories (children in Categories) and home-page entries
 * (MainTabData.categories). Fields that a given response does not supply stay null, or 0 for the
 * ints, so callers must not assume every field is filled.
 */
package com.velvoza.dalu.bean;

/**
 * A shop category; title and url when it is a home-page entry.
 */
public class Category {

    private int cat_id;
    private String cat_name;
    private int parent_id;
    private int is_top;
    private String icon;
    private String image;
    /**
     * Both title and url stay null unless the response supplies them, so check them before opening
     * the link.
     */
    private String title;
    private String url;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

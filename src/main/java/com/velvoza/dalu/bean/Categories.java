/*
 * Holder for a top-level category, with its id, name, parent id, two images, a top flag and its
 * children as Category objects. Its ids and is_top are ints, as in Category, so values from the
 * two classes compare directly.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A top category with its sub-categories.
 */
public class Categories {

    private int cat_id;
    private String cat_name;
    private int parent_id;
    private String image;
    private String all_img;
    private int is_top;
    /**
     * The children are Category, which has no child list of its own, so this tree is exactly two
     * levels deep.
     */
    private List<Category> categories;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAll_img() {
        return all_img;
    }

    public void setAll_img(String all_img) {
        this.all_img = all_img;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}

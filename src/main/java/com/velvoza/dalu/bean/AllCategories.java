/*
 * Pairs the full list of top categories with the hot ones. hot_categories is a single Categories
 * object rather than a list, so hot entries sit one level deeper, in its own categories list.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * All shop categories with the hot ones (v3/category/all).
 */
public class AllCategories {

    private List<Categories> categories;
    private Categories hot_categories;

    public List<Categories> getCategories() {
        return categories;
    }

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    public Categories getHot_categories() {
        return hot_categories;
    }

    public void setHot_categories(Categories hot_categories) {
        this.hot_categories = hot_categories;
    }
}

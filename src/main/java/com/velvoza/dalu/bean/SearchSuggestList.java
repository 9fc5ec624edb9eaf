/*
 * Wraps SearchKey suggestions; converting an entry to a string yields its suggestion text.
 */
package com.velvoza.dalu.bean;

import java.util.List;

public class SearchSuggestList {
    private List<SearchKey> suggests;

    public List<SearchKey> getSuggests() {
        return suggests;
    }

    public void setSuggests(List<SearchKey> suggests) {
        this.suggests = suggests;
    }
}

package com.velvoza.dalu.bean;

/**
 * A hot search word and the link it may open.
 */
public class HotSearchWord {

    private String word;
    private String url;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Carries one download's mutable state between the caller and HttpDownManager. The manager writes
 * the byte counts and the state from its worker thread, while the caller reads them.
 */
package com.velvoza.dalu.network.download;

import com.velvoza.dalu.network.listener.HttpDownOnNextListener;

/**
 * One download: its address, the file it is saved to, its progress and its listener.
 */
public class DownInfo {
    private String url;
    private String savePath;
    private long readLength;
    /**
     * Taken from the response's content length, which is -1 when the server doesn't send one, so
     * readLength over countLength only gives a progress fraction when this is positive.
     */
    private long countLength;
    private DownState state;
    /**
     * Raw type: the manager passes this DownInfo itself to onNext.
     */
    private HttpDownOnNextListener listener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public DownState getState() {
        return state;
    }

    public void setState(DownState state) {
        this.state = state;
    }

    public HttpDownOnNextListener getListener() {
        return listener;
    }

    public void setListener(HttpDownOnNextListener listener) {
        this.listener = listener;
    }
}

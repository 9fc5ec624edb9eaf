package com.velvoza.dalu.network.Api;

import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * One request: the activity it lives with, the listener that gets its answer, its path, whether its
 * answer is cached (under saveUrl) and whether a progress dialog shows while it runs.
 */
public abstract class BaseApi {
    private RxAppCompatActivity rxAppCompatActivity;
    private HttpOnNextListener listener;
    private String mothed;
    private String saveUrl;
    private boolean cache;
    private boolean showProgress;

    public BaseApi(RxAppCompatActivity rxAppCompatActivity, HttpOnNextListener listener, String url,
                   boolean cache, boolean showProgress) {
        this.rxAppCompatActivity = rxAppCompatActivity;
        this.listener = listener;
        this.mothed = url;
        this.saveUrl = url;
        this.cache = cache;
        this.showProgress = showProgress;
    }

    /** The request's observable, made from the service that retrofit creates. */
    public abstract Observable getObservable(Retrofit retrofit);

    public RxAppCompatActivity getRxAppCompatActivity() {
        return rxAppCompatActivity;
    }

    public HttpOnNextListener getListener() {
        return listener;
    }

    public String getMothed() {
        return mothed;
    }

    public void setMothed(String mothed) {
        this.mothed = mothed;
    }

    public String getSaveUrl() {
        return saveUrl;
    }

    public void setSaveUrl(String saveUrl) {
        this.saveUrl = saveUrl;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}

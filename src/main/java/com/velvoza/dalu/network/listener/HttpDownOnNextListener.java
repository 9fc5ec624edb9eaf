package com.velvoza.dalu.network.listener;

/**
 * What a download hands back: its start, its progress, its end and its error.
 */
public abstract class HttpDownOnNextListener<T> {

    public abstract void onNext(T t);

    public abstract void onStart();

    public abstract void onComplete();

    public abstract void updateProgress(long readLength, long countLength);

    public void onError(Throwable e) {
    }
}

package com.velvoza.dalu.network.listener;

import com.velvoza.dalu.network.exception.HttpException;

/**
 * What a request hands back: its data, its error, or the cached copy of its last answer (the raw JSON,
 * before the network answers).
 */
public abstract class HttpOnNextListener<T> {

    public abstract void onNext(T t);

    public void onError(HttpException e) {
    }

    public void onCacheNext(String string) {
    }
}

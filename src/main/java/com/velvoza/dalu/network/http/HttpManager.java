/*
 * Builds a fresh OkHttpClient and Retrofit on every call, then wires one Rx chain in which the io
 * scheduler sends the request and checks the envelope, and the main thread delivers the result
 * through ProgressSubscriber. The interceptor and the map step share a one-slot array: the
 * interceptor captures the raw JSON, and the map step stores it in CookieDbUtil under the api's
 * saveUrl. doHttpDeal and doHttpDealWithOutLifeCycle both lead into deal, and failures reach the
 * listener after passing through toHttpException.
 */
package com.velvoza.dalu.network.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.velvoza.dalu.network.Api.BaseApi;
import com.velvoza.dalu.network.Api.BaseResultEntity;
import com.velvoza.dalu.network.Api.Url;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.network.utils.CookieDbUtil;
import com.velvoza.dalu.network.utils.CookieResult;
import com.velvoza.dalu.utils.GetAppVersion;
import com.velvoza.dalu.utils.SPUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Runs a BaseApi: sends it through Retrofit to Url.BaseUrl with the X-API-KEY and APP-VERSION headers,
 * unwraps the BaseResultEntity envelope (code 0 = success, else an HttpException with the server's code
 * and msg) and hands the data to the api's listener on the main thread. Cached apis first get their last
 * stored answer through onCacheNext, and each successful answer is stored for the next time.
 */
public class HttpManager {
    /**
     * Connect and read each get their own 10 seconds, and the read limit counts the wait between
     * bytes rather than the whole answer.
     */
    private static final int TIMEOUT_SECONDS = 10;
    private static volatile HttpManager INSTANCE;

    public static HttpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    /** Runs the request until the activity is destroyed. */
    public void doHttpDeal(BaseApi api) {
        deal(api, true);
    }

    /** Runs the request to its end, whatever happens to the activity. */
    public void doHttpDealWithOutLifeCycle(BaseApi api) {
        deal(api, false);
    }

    @SuppressWarnings("unchecked")
    private void deal(final BaseApi api, boolean bindLifeCycle) {
        // The api must carry its activity; a null one fails here, before anything is sent.
        final RxAppCompatActivity activity = api.getRxAppCompatActivity();
        final Context context = activity.getApplicationContext();
        // A one-element array lets the interceptor, which runs on the io thread, hand the raw body
        // to the map step, because a local variable captured by an inner class can't be
        // reassigned.
        final String[] raw = new String[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("X-API-KEY", (String) SPUtils.get(context, SPUtils.API_KEY, ""))
                                .header("APP-VERSION", GetAppVersion.getVersion(context))
                                .build();
                        Response response = chain.proceed(request);
                        if (api.isCache()) {
                            // peekBody copies the body without consuming it, so the converter can
                            // still read it; Long.MAX_VALUE puts no size limit on the copy.
                            raw[0] = response.peekBody(Long.MAX_VALUE).string();
                        }
                        return response;
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(Url.BaseUrl)
                .build();

        final HttpOnNextListener listener = api.getListener();
        // The cached answer is delivered synchronously on the caller's thread, before the network
        // chain is subscribed, so the listener always sees it before fresh data.
        if (api.isCache() && listener != null) {
            CookieResult cookie = CookieDbUtil.getInstance().queryCookieBy(api.getSaveUrl());
            if (cookie != null) {
                listener.onCacheNext(cookie.getResult());
            }
        }

        Observable observable = api.getObservable(retrofit)
                .map(new Func1<BaseResultEntity, Object>() {
                    @Override
                    public Object call(BaseResultEntity entity) {
                        // Throwing inside map turns into onError; for example, code 3 with msg "x"
                        // reaches the listener as HttpException(3, "x"), and nothing is cached.
                        if (entity.getCode() != 0) {
                            throw new HttpException(entity.getCode(), entity.getMsg());
                        }
                        // Only successful envelopes are stored, so the cached copy never holds an
                        // error answer.
                        if (api.isCache() && raw[0] != null) {
                            CookieDbUtil.getInstance().saveCookie(api.getSaveUrl(), raw[0]);
                        }
                        return entity.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
        if (bindLifeCycle) {
            // When the activity is destroyed the chain completes quietly, so the listener gets
            // neither onNext nor onError.
            observable = observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY));
        }
        // The subscriber's onStart, which builds the dialog, runs on the thread that calls deal,
        // not on the main scheduler.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(api));
    }

    /** Turns any failure into the HttpException the listeners read. */
    static HttpException toHttpException(Throwable e) {
        // The checks are ordered. The server's own HttpException passes through unchanged, and
        // Retrofit's HTTP errors keep their status code. SocketTimeoutException is tested before
        // its parent IOException so that timeouts get their own message.
        if (e instanceof HttpException) {
            return (HttpException) e;
        }
        if (e instanceof retrofit2.HttpException) {
            retrofit2.HttpException he = (retrofit2.HttpException) e;
            // The status code is kept as is; for example, a 500 becomes HttpException(500, reason
            // phrase).
            return new HttpException(he.code(), he.message());
        }
        if (e instanceof SocketTimeoutException) {
            return new HttpException(HttpException.NETWORK_ERROR, "网络连接超时，请稍后重试");
        }
        if (e instanceof IOException) {
            return new HttpException(HttpException.NETWORK_ERROR, "网络无连接，请检查您的网络设置");
        }
        // Anything else, such as a JSON parse error, is also reported as NETWORK_ERROR, carrying
        // the exception's own message, which may be null.
        return new HttpException(HttpException.NETWORK_ERROR, e.getMessage());
    }

    /** Shows a progress dialog while the api runs, when it asks for one, and calls its listener. */
    private static class ProgressSubscriber extends Subscriber<Object> {
        private final BaseApi api;
        private ProgressDialog dialog;

        ProgressSubscriber(BaseApi api) {
            this.api = api;
        }

        @Override
        public void onStart() {
            RxAppCompatActivity activity = api.getRxAppCompatActivity();
            // No dialog is made for an activity that is already finishing; the request still runs.
            if (api.isShowProgress() && !activity.isFinishing()) {
                dialog = new ProgressDialog(activity);
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Cancelling the dialog unsubscribes, which cancels the HTTP call, so the
                        // listener then gets no callback at all.
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }
                });
                dialog.show();
            }
        }

        /**
         * The dialog is null when showProgress is false or the activity was finishing, hence the
         * null check.
         */
        private void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onCompleted() {
            dismiss();
        }

        @Override
        public void onError(Throwable e) {
            // An error ends the stream without onCompleted, so the dialog has to be dismissed here
            // as well.
            dismiss();
            if (api.getListener() != null) {
                api.getListener().onError(toHttpException(e));
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNext(Object o) {
            // The dialog stays up here; onCompleted follows the single envelope's onNext and
            // dismisses it.
            if (api.getListener() != null) {
                api.getListener().onNext(o);
            }
        }
    }
}

// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils, which no registry serves.
// Sends real requests through OkHttp: headers from RequestParams, body parameters as a form body
// (POST, PUT, DELETE; a GET carries them in its query), or as a multipart body when files are added. A status below 300 gives onSuccess with the
// body as text, any other status or an I/O error gives onFailure; the callbacks run on the main thread.
// No answer is cached (the callers set every cache expiry to 0). The credentials a caller sets on
// getHttpClient() are kept there and not sent.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpClient httpClient;

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configHttpCacheSize(int size) {
        return this;
    }

    public HttpClient getHttpClient() {
        if (httpClient == null) {
            // Nothing sends through this client, since requests go through CLIENT; in xUtils,
            // getHttpClient returns the client that does the sending.
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
     * request; onLoading is never called here either, while xUtils reports progress through it.
     */
    public <T> void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        final Request request;
        try {
            request = buildRequest(method, url, params);
        } catch (IllegalArgumentException e) {
            fail(callBack, new HttpException(e), e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (code >= 300) {
                    fail(callBack, new HttpException(code, response.message()), response.message());
                    return;
                }
                MAIN.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>(code, (T) body));
                    }
                });
            }
        });
    }

    private static Request buildRequest(HttpMethod method, String url, RequestParams params) {
        HttpUrl httpUrl = HttpUrl.get(url);
        Request.Builder builder = new Request.Builder();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (String[] header : params.getHeaders()) {
                builder.addHeader(header[0], header[1] == null ? "" : header[1]);
            }
            if (method == HttpMethod.GET) {
                HttpUrl.Builder query = httpUrl.newBuilder();
                for (String[] field : params.getBodyParams()) {
                    query.addQueryParameter(field[0], field[1]);
                }
                httpUrl = query.build();
            } else {
                for (String[] field : params.getBodyParams()) {
                    form.add(field[0], field[1] == null ? "" : field[1]);
                }
            }
        }
        builder.url(httpUrl);
        if (method == HttpMethod.GET) {
            builder.get();
        } else if (params != null && !params.getFileParams().isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] field : params.getBodyParams()) {
                multipart.addFormDataPart(field[0], field[1] == null ? "" : field[1]);
            }
            for (Object[] file : params.getFileParams()) {
                java.io.File f = (java.io.File) file[1];
                multipart.addFormDataPart((String) file[0], f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
            }
            builder.method(method.name(), multipart.build());
        } else {
            builder.method(method.name(), form.build());
        }
        return builder.build();
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}

/*
 * Streams a URL's body into a file using one shared OkHttpClient, keeping the DownInfo's state and
 * byte counts in step as it goes. startDown sets START and calls onStart on the caller's thread,
 * then a new thread makes the request. The state becomes DOWN once headers arrive, FINISH after
 * the file is closed, or ERROR on an IOException. Each listener call after onStart is posted to
 * the main looper, so those callbacks run in order on the UI thread.
 */
package com.velvoza.dalu.network.download;

import android.os.Handler;
import android.os.Looper;

import com.velvoza.dalu.network.listener.HttpDownOnNextListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to its DownInfo's savePath on a worker thread; the listener hears the start,
 * progress, end (onNext with the DownInfo, then onComplete) and errors on the main thread.
 */
public class HttpDownManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile HttpDownManager INSTANCE;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpDownManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpDownManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpDownManager();
                }
            }
        }
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void startDown(final DownInfo info) {
        final HttpDownOnNextListener listener = info.getListener();
        info.setState(DownState.START);
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                OutputStream out = null;
                try {
                    // execute blocks until headers arrive, which is why this runs on its own
                    // thread rather than the caller's.
                    response = client.newCall(new Request.Builder().url(info.getUrl()).build()).execute();
                    ResponseBody body = response.body();
                    // A non-2xx status is turned into an IOException so it takes the same ERROR
                    // path as network failures; for example, a 404 is reported as "HTTP 404".
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the length is unknown, and then countLength and the
                    // total passed to updateProgress are -1 too.
                    final long total = body.contentLength();
                    info.setCountLength(total);
                    info.setState(DownState.DOWN);
                    File file = new File(info.getSavePath());
                    // A bare file name has no parent, so mkdirs is skipped and the file goes to
                    // the process's working directory.
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = body.byteStream();
                    // Opening the stream truncates an existing file, so every download starts from
                    // byte zero rather than resuming from readLength.
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    long read = 0;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        // A final copy is needed because read keeps changing. One post is queued
                        // per read, so a 1 MB file queues at least 128 progress updates with this
                        // 8192-byte buffer.
                        final long readNow = read;
                        info.setReadLength(read);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.updateProgress(readNow, total);
                                }
                            }
                        });
                    }
                    // The stream is closed before FINISH so the file is complete on disk when
                    // onNext runs; the second close in finally does nothing on an already closed
                    // stream.
                    out.close();
                    in.close();
                    info.setState(DownState.FINISH);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNext(info);
                                listener.onComplete();
                            }
                        }
                    });
                } catch (final IOException e) {
                    // Only IOException lands here. The state is set on the worker thread before
                    // onError is posted.
                    info.setState(DownState.ERROR);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Closing the response releases its connection back to the shared client.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }).start();
    }
}

/*
 * Downloads images on a new thread per request, shrinks them by a power-of-two sample size and
 * keeps them in one memory cache shared by every instance, keyed by URL alone. Callers check
 * getBitmapCache first and call loadImage on a miss. Results come back on the main thread through
 * the listener.
 */
package com.velvoza.dalu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载图片并缓存在内存中：getBitmapCache 查缓存，loadImage 下载（按给定宽高缩小）后回调。
 */
public class ImageDownLoader {

	/**
	 * The capacity is one eighth of the heap limit in bytes, the same unit sizeOf uses when it
	 * counts each bitmap's bytes.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownLoader(Context context) {
	}

	public interface AsyncImageLoaderListener {
		void onImageLoader(Bitmap bitmap);
	}

	public Bitmap getBitmapCache(String url) {
		return url == null ? null : CACHE.get(url);
	}

	/** Downloads url on a thread, decodes it at about width x height, caches it and hands it to the listener on the main thread (null on failure). */
	public void loadImage(final String url, final int width, final int height, final AsyncImageLoaderListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = download(url);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					// This pass only reads the image's dimensions into opts; no pixels are
					// decoded.
					BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					int sample = 1;
					// The sample doubles while halving again still stays at or above both targets:
					// a 2000x1500 image for 400x300 gives 4, which decodes to 500x375. A zero or
					// negative size keeps the sample at 1.
					while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
						sample *= 2;
					}
					opts = new BitmapFactory.Options();
					opts.inSampleSize = sample;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					// A failed decode caches nothing and hands null to the listener.
					if (bitmap != null) CACHE.put(url, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoader(result);
					}
				});
			}
		}).start();
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}

/*
 * Stand-in for xUtils 2's BitmapUtils: display loads the image over HTTP (a SystemDefaultHttpClient,
 * so the JVM's proxy settings apply) on a background thread and sets it on the view on the main
 * looper; a reused list row shows only the image last asked for it. Images already loaded by this
 * instance are kept in memory, since list adapters display them again at every refresh.
 */
package com.lidroid.xutils;

import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

public class BitmapUtils {
	private static final HttpClient HTTP_CLIENT = new SystemDefaultHttpClient();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	/**
	 * The context is ignored, since this stub keeps no disk cache; xUtils uses the context to
	 * place one, so there images outlive the instance.
	 */
	public BitmapUtils(Context context) {
	}

	public void display(final ImageView container, final String uri) {
		wanted.put(container, uri);
		if (uri == null) {
			return;
		}
		Bitmap bitmap = cache.get(uri);
		if (bitmap != null) {
			container.setImageBitmap(bitmap);
			return;
		}
		HttpUtils.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cache.put(uri, bitmap);
						if (uri.equals(wanted.get(container))) {
							container.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The decoded image, or null when it can't be had. */
	private static Bitmap load(String uri) {
		HttpGet request = null;
		try {
			request = new HttpGet(uri);
			HttpResponse response = HTTP_CLIENT.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		} finally {
			if (request != null) {
				request.releaseConnection();
			}
		}
	}
}

/*
 * Stand-in for xUtils 2's HttpUtils: requests through its own Apache DefaultHttpClient (a
 * SystemDefaultHttpClient, so the JVM's http.proxyHost / http.proxyPort apply, and its CookieStore
 * holds the session), run on a background thread, callbacks posted to the main looper. Nothing is
 * cached: every request goes to the server. The app's host names all name its one backend, so the
 * cookies go to every host (the login's host is not the one of the later calls).
 */
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final DefaultHttpClient httpClient = new SystemDefaultHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String responseTextCharset = "UTF-8";

	public HttpUtils() {
		httpClient.getCookieSpecs().register("backend", new CookieSpecFactory() {
			@Override
			public CookieSpec newInstance(HttpParams params) {
				return new BrowserCompatSpec() {
					@Override
					public boolean match(Cookie cookie, CookieOrigin origin) {
						return true;
					}
				};
			}
		});
		HttpClientParams.setCookiePolicy(httpClient.getParams(), "backend");
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
	}

	/** Charset of response text whose Content-Type names none. */
	public void configResponseTextCharset(String charSet) {
		responseTextCharset = charSet;
	}

	/**
	 * Empty, like the next method, since no response is cached here; in xUtils these set how long
	 * GET responses are kept.
	 */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public void configDefaultHttpCacheExpiry(long expiry) {
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		return start(method, params == null ? url : params.getUrl(url), params, null, false, callBack);
	}

	/**
	 * Writes url's body to target (its folder is made if missing). With autoResume an existing file
	 * is continued from its length (Range header) when the server answers 206. autoRename (take the
	 * server's file name) is not done: the app always passes false.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return start(HttpMethod.GET, url, null, new File(target), autoResume, callBack);
	}

	private <T> HttpHandler<T> start(HttpMethod method, String url, final RequestParams params, final File target,
			final boolean autoResume, final RequestCallBack<T> callBack) {
		// Every method but POST is sent as a GET here, while xUtils builds a request of the method
		// named.
		final HttpRequestBase request = method == HttpMethod.POST ? new HttpPost(url) : new HttpGet(url);
		final HttpHandler<T> handler = new HttpHandler<T>(request);
		// onStart and onCancelled are never called here; xUtils calls onStart before sending and
		// onCancelled after a cancel.
		EXECUTOR.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					if (params != null) {
						for (Header header : params.getHeaders()) {
							request.setHeader(header);
						}
						if (request instanceof HttpPost) {
							((HttpPost) request).setEntity(params.getEntity());
						}
					}
					long start = autoResume && target.exists() ? target.length() : 0;
					if (start > 0) {
						request.setHeader("Range", "bytes=" + start + "-");
					}
					HttpResponse response = httpClient.execute(request);
					StatusLine status = response.getStatusLine();
					if (status.getStatusCode() >= 300) {
						throw new HttpException(status.getStatusCode(), status.getReasonPhrase());
					}
					final T result = target == null
							? (T) EntityUtils.toString(response.getEntity(), responseTextCharset)
							: (T) save(handler, response, target, status.getStatusCode() == 206 ? start : 0,
									(RequestCallBack<File>) callBack);
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				} finally {
					request.releaseConnection();
				}
			}
		});
		return handler;
	}

	/** Appends from byte start (0: from the beginning), posting onLoading at each whole percent. */
	private File save(HttpHandler<?> handler, HttpResponse response, File target, long start,
			final RequestCallBack<File> callBack) throws Exception {
		HttpEntity entity = response.getEntity();
		final long total = entity.getContentLength() < 0 ? -1 : start + entity.getContentLength();
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(target, start > 0);
		try {
			byte[] buffer = new byte[8192];
			long current = start;
			long percent = -1;
			int count;
			while (!handler.isCancelled() && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				current += count;
				if (total > 0 && current * 100 / total != percent) {
					percent = current * 100 / total;
					final long loaded = current;
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, loaded, false);
						}
					});
				}
			}
		} finally {
			out.close();
		}
		return target;
	}

	/** Runs callback on the main looper unless the request has been cancelled by then. */
	private void post(final HttpHandler<?> handler, final Runnable callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callback.run();
				}
			}
		});
	}
}

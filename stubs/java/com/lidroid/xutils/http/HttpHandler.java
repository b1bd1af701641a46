/*
 * Stand-in for xUtils 2's HttpHandler: the handle of one running request. cancel() (called on the
 * main thread) aborts the connection, stops a download where it is, and no callback follows.
 */
package com.lidroid.xutils.http;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpHandler<T> {
	private final HttpRequestBase request;
	private volatile boolean cancelled;

	public HttpHandler(HttpRequestBase request) {
		this.request = request;
	}

	public void cancel() {
		cancelled = true;
		request.abort();
	}

	public boolean isCancelled() {
		return cancelled;
	}
}

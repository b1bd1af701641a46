/*
 * Stand-in for xUtils 2's ResponseInfo: what a request gave, the response text for send and the
 * written file for download.
 */
package com.lidroid.xutils.http;

/**
 * xUtils' class also holds the status code and headers.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

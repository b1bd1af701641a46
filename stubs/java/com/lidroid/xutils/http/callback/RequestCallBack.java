/*
 * Stand-in for xUtils 2's RequestCallBack: every method is called on the main looper, and none
 * after HttpHandler.cancel().
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Lacks xUtils' onStart and onCancelled callbacks.
 */
public abstract class RequestCallBack<T> {

	/** Download progress in bytes; isUploading is false for a download. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}

/*
 * Tracks the state of one transfer: the xUtils HttpHandler that runs it, total and current counts,
 * and uploading, success and failure flags. Each field has a plain getter and setter with no
 * checks. Nothing here keeps current at or below total or stops success and failure from both
 * being set, so callers must keep them consistent.
 */
package com.talvavel.domian;

import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;

public class DownLoadEntity implements Serializable {
	private HttpHandler handler;

	private long total;
	private long current;
	private boolean isUploading;
	private boolean isSucess = false;
	private boolean isFailure = false;

	/**
	 * Sets all six fields as given, and it is the only constructor.
	 */
	public DownLoadEntity(HttpHandler handler, long total, long current,
			boolean isUploading, boolean isSucess, boolean isFailure) {
		super();
		this.handler = handler;
		this.total = total;
		this.current = current;
		this.isUploading = isUploading;
		this.isSucess = isSucess;
		this.isFailure = isFailure;
	}

	public HttpHandler getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler handler) {
		this.handler = handler;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	public boolean isSucess() {
		return isSucess;
	}

	public void setSucess(boolean isSucess) {
		this.isSucess = isSucess;
	}

	public boolean isFailure() {
		return isFailure;
	}

	public void setFailure(boolean isFailure) {
		this.isFailure = isFailure;
	}
}
